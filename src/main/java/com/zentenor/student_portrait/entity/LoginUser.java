/*
 * Holds the account that the JWT check looks up by userName. passWord also serves as the HMAC key
 * for that user's tokens.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * 登录用户，passWord 为 Md5Utils.convertMD5 后的密码
 */
@Data
public class LoginUser {
    private Integer id;
    private String userName;
    private String passWord;
}
