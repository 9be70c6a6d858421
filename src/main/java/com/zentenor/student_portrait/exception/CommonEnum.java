/*
 * Lists fixed error codes with messages, which ResultValue.error can turn into a reply.
 */
package com.zentenor.student_portrait.exception;

/**
 * 通用错误码
 */
public enum CommonEnum implements BaseErrorInfoInterface {
    /**
     * The codes mirror the HTTP status numbers but are stored as strings, not as integers.
     */
    BODY_NOT_MATCH("400", "请求的数据格式不符!"),
    INTERNAL_SERVER_ERROR("500", "服务器内部错误!");

    private final String resultCode;
    private final String resultMsg;

    CommonEnum(String resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    @Override
    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String getResultMsg() {
        return resultMsg;
    }
}
