/*
 * Defines the pair of string accessors an error-code source must supply.
 */
package com.zentenor.student_portrait.exception;

public interface BaseErrorInfoInterface {
    /**
     * 错误码
     */
    String getResultCode();

    /**
     * 错误描述
     */
    String getResultMsg();
}
