/*
 * Hashes text with MD5 and returns it as lowercase hex.
 */
package com.zentenor.student_portrait.utils;

import org.springframework.util.DigestUtils;

import java.nio.charset.StandardCharsets;

/**
 * MD5 工具
 */
public class Md5Utils {

    /**
     * 一次 MD5，小写十六进制
     */
    public static String md5One(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 登录密码转换为保存的 MD5 值
     */
    public static String convertMD5(String password) {
        // Applies md5One once. AuthTest builds its tokens from this same value.
        return md5One(password);
    }
}
