/*
 * Reply body for push requests: code 0 with ok, or code 1 with fail.
 */
package com.zentenor.student_portrait.utils;

import lombok.Data;

/**
 * 微校推送的应答
 */
@Data
public class ReturnWXPush {
    private Integer code;
    private String msg;

    public static ReturnWXPush ok() {
        return of(0, "ok");
    }

    public static ReturnWXPush fail() {
        return of(1, "fail");
    }

    /**
     * Both factories build their reply here, so code and msg are always set together.
     */
    private static ReturnWXPush of(Integer code, String msg) {
        ReturnWXPush push = new ReturnWXPush();
        push.setCode(code);
        push.setMsg(msg);
        return push;
    }
}
