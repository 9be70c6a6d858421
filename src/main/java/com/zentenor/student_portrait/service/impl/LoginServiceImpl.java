/*
 * Checks a user name and password against the stored login records and, on a match, returns a
 * token built by JWTUtils. The password is transformed with Md5Utils before comparison, so stored
 * passwords must already be in that transformed form.
 */
package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.LoginUser;
import com.zentenor.student_portrait.entity.dto.UserLoginDTO;
import com.zentenor.student_portrait.mapper.LoginMapper;
import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.response.enums.StatusEnum;
import com.zentenor.student_portrait.service.LoginService;
import com.zentenor.student_portrait.utils.JWTUtils;
import com.zentenor.student_portrait.utils.Md5Utils;

import org.springframework.stereotype.Service;

@Service
public class LoginServiceImpl extends ServiceImpl<LoginMapper, LoginUser> implements LoginService {


    @Override
    public BaseResponse dengru(UserLoginDTO userLoginDTO) {

        String passWord = userLoginDTO.getPassWord();
        String userName = userLoginDTO.getUserName();
        if (ObjectUtils.isEmpty(userName) || ObjectUtils.isEmpty(passWord)) {
            return BaseResponse.error(StatusEnum.FAIL, "账号密码不能为空");

        }

        String s = Md5Utils.convertMD5(passWord);


        // getOne with a wrapper throws when more than one row matches, so user names are expected
        // to be unique.
        LoginUser one = getOne(Wrappers.<LoginUser>lambdaQuery().eq(LoginUser::getUserName, userName));
        // A missing user and a wrong password get different failure messages.
        if (ObjectUtils.isEmpty(one)) {
            return BaseResponse.error(StatusEnum.FAIL, "用户不存在");
        }
        String s1 = one.getPassWord();


        if (!s1.equals(s)) {
            return BaseResponse.error(StatusEnum.FAIL, "账号密码错误");
        }
        // The token is built from the user name and the transformed password, not the raw one.
        String token = JWTUtils.getToken(userName, s);


        return BaseResponse.ok(StatusEnum.SUCCESS, token, "登入成功");
    }
}
