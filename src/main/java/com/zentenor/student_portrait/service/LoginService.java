/*
 * MyBatis-Plus service over LoginUser rows whose one added call logs in with the account and
 * password in a UserLoginDTO and returns the result as a BaseResponse.
 */
package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.LoginUser;
import com.zentenor.student_portrait.entity.dto.UserLoginDTO;
import com.zentenor.student_portrait.response.BaseResponse;

public interface LoginService extends IService<LoginUser> {

    /**
     * 账号密码登入
     *
     * @param loginDTO 登入信息
     */
    BaseResponse dengru(UserLoginDTO loginDTO);
}
