/*
 * Holds a reply with a string code, a message and a payload, built through the static factories.
 */
package com.zentenor.student_portrait.exception;

import lombok.Data;

/**
 * 异常处理与接口调用的返回结果：结果码、结果信息和数据
 */
@Data
public class ResultValue {
    private String code;
    private String message;
    private Object result;

    /**
     * Always uses code "200" and message "成功", whatever the data.
     */
    public static ResultValue success(Object data) {
        ResultValue rv = new ResultValue();
        rv.setCode("200");
        rv.setMessage("成功");
        rv.setResult(data);
        return rv;
    }

    /**
     * Leaves result null, so an error reply carries no payload.
     */
    public static ResultValue error(String code, String message) {
        ResultValue rv = new ResultValue();
        rv.setCode(code);
        rv.setMessage(message);
        return rv;
    }

    /**
     * Copies the code and message from the error info, for example "400" for BODY_NOT_MATCH.
     */
    public static ResultValue error(BaseErrorInfoInterface errorInfo) {
        return error(errorInfo.getResultCode(), errorInfo.getResultMsg());
    }
}
