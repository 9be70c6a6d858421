/*
 * An unchecked exception that carries an error code and message. The message is also passed to the
 * superclass, so getMessage and logs show it.
 */
package com.zentenor.student_portrait.exception;

import lombok.Getter;

/**
 * 业务异常，带错误码和错误描述
 */
@Getter
public class BizException extends RuntimeException {
    private final String errorCode;
    private final String errorMsg;

    public BizException(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
