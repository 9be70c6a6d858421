/*
 * Carries the user name and password sent at login.
 */
package com.zentenor.student_portrait.entity.dto;

import lombok.Data;

/**
 * 登录信息
 */
@Data
public class UserLoginDTO {
    private String userName;
    private String passWord;
}
