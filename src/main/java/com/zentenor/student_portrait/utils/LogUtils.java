/*
 * Routes messages to a single SLF4J logger at info, warn or error level.
 */
package com.zentenor.student_portrait.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志工具
 */
public class LogUtils {
    private static final Logger log = LoggerFactory.getLogger(LogUtils.class);

    public static void logInfo(Object message) {
        // String.valueOf turns null into the text null rather than throwing.
        log.info(String.valueOf(message));
    }

    public static void logWarn(Object message) {
        log.warn(String.valueOf(message));
    }

    public static void logError(Object message) {
        if (message instanceof Throwable) {
            // A Throwable is logged with its stack trace, using its message as the text.
            log.error(((Throwable) message).getMessage(), (Throwable) message);
        } else {
            log.error(String.valueOf(message));
        }
    }
}
