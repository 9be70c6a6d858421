/*
 * Creates a JWT whose audience is the user name, signed with HMAC-SHA256 keyed by the given
 * password string.
 */
package com.zentenor.student_portrait.utils;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

/**
 * 生成 token：受众为用户名，以用户保存的密码签名
 */
public class JWTUtils {
    public static String getToken(String userName, String password) {
        return JWT.create().withAudience(userName).sign(Algorithm.HMAC256(password));
    }
}
