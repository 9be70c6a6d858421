/*
 * Turns exceptions that escape controllers into ResultValue response bodies. Spring picks the
 * handler whose declared exception type is closest to the thrown one. BizException,
 * NullPointerException, BindException and ConstraintViolationException each get their own path,
 * and everything else falls to the Exception handler. Validation failures are flattened into one
 * space-separated message under code 400.
 */
package com.zentenor.student_portrait.exception;

import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.BindException;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 全局异常处理
 *
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    /**
     * Only the first three handlers log, so validation failures leave no log entry.
     */
    private static final Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    /**
     * 业务异常，通过error方法返回自定义错误码及错误描述
     */
    @ExceptionHandler(value = BizException.class)
    @ResponseBody
    public ResultValue bizExceptionHandler(HttpServletRequest req, BizException e) {
        logger.error("发生业务异常！原因是：", e);
        // The code and message carried by the exception are passed straight to the client.
        return ResultValue.error(e.getErrorCode(), e.getErrorMsg());
    }

    /**
     * 空指针异常，通过error方法返回自定义错误码及错误描述
     */
    @ExceptionHandler(value = NullPointerException.class)
    @ResponseBody
    public ResultValue exceptionHandler(HttpServletRequest req, NullPointerException e) {
        logger.error("发生空指针异常！原因是:", e);
        return ResultValue.error(CommonEnum.BODY_NOT_MATCH);
    }

    /**
     * 全局异常捕捉处理
     */
    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public ResultValue exceptionHandler(HttpServletRequest req, Exception e) {
        logger.error("未知异常！原因是:", e);
        return ResultValue.error(CommonEnum.INTERNAL_SERVER_ERROR);
    }

    /**
     * 参数绑定校验异常
     */
    @ExceptionHandler(BindException.class)
    public ResultValue validationException(BindException exception) {
        List<ObjectError> errors = exception.getAllErrors();
        if (!CollectionUtils.isEmpty(errors)) {
            StringBuilder sb = new StringBuilder();
            // Each message is followed by a space, so the errors "a" and "b" give "a b " with the
            // trailing space kept.
            errors.forEach(e -> sb.append(e.getDefaultMessage()).append(" "));
            // 这里列出了全部错误参数，按正常逻辑，只需要第一条错误即可
            return ResultValue.error("400", sb.toString());
        }

        // Reached only when the exception carries no errors; the code then reports 500 with the
        // exception's own text.
        return ResultValue.error("500", exception.getLocalizedMessage());
    }

    @ExceptionHandler(ConstraintViolationException.class)
    public ResultValue constraintViolationException(ConstraintViolationException exception) {
        Set<ConstraintViolation<?>> constraintViolations = exception.getConstraintViolations();
        if (!CollectionUtils.isEmpty(constraintViolations)) {
            StringBuilder sb = new StringBuilder();
            // Messages are joined in the set's iteration order, which need not follow the order of
            // the parameters.
            constraintViolations.forEach(e -> sb.append(e.getMessage()).append(" "));
            // 这里列出了全部错误参数，按正常逻辑，只需要第一条错误即可
            return ResultValue.error("400", sb.toString());
        }

        return ResultValue.error("500", exception.getLocalizedMessage());
    }
}
