/*
 * Holds the uniform reply, with a numeric status, a status description, a message and data, all
 * taken from a StatusEnum.
 */
package com.zentenor.student_portrait.response;

import com.zentenor.student_portrait.response.enums.StatusEnum;

import lombok.Data;

/**
 * 统一返回结果：状态码、状态描述、提示信息和数据
 */
@Data
public class BaseResponse {
    private Integer status;
    private String desc;
    private String message;
    private Object data;

    /**
     * The message defaults to the enum's description, so desc and message hold the same text.
     */
    public static BaseResponse ok(StatusEnum statusEnum, Object data) {
        return ok(statusEnum, data, statusEnum.getDesc());
    }

    public static BaseResponse ok(StatusEnum statusEnum, Object data, String message) {
        BaseResponse response = new BaseResponse();
        response.setStatus(statusEnum.getStatus());
        response.setDesc(statusEnum.getDesc());
        response.setMessage(message);
        response.setData(data);
        return response;
    }

    /**
     * Reuses ok with null data, so success and error replies differ only in the enum and message
     * passed in.
     */
    public static BaseResponse error(StatusEnum statusEnum, String message) {
        return ok(statusEnum, null, message);
    }
}
