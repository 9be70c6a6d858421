package com.zentenor.student_portrait.response.enums;

/**
 * Shared shape of a response status: a numeric code plus a human-readable description.
 */
public interface Code {
    /**
     * 获取 status
     * @return 状态码
     */
    Integer getStatus();

    /**
     * 获取 desc
     * @return 描述
     */
    String getDesc();
}
