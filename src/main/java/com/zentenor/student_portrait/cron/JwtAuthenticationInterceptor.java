/*
 * Guards MVC handler methods by checking a JWT taken from the "token" request header. The first
 * audience entry of the token names a LoginUser, and that user's stored password is the HMAC256
 * key the signature must verify against. A missing token, an unknown user or a failed verification
 * writes a JSON BaseResponse error and stops the request. Handlers marked with PassToken on the
 * method or on its class pass without checks, and so does any handler that is not a HandlerMethod.
 */
package com.zentenor.student_portrait.cron;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zentenor.student_portrait.annotation.PassToken;
import com.zentenor.student_portrait.entity.LoginUser;
import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.response.enums.StatusEnum;
import com.zentenor.student_portrait.service.LoginService;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 校验请求头 token：无 token 返回 SYSTEM_TOKEN_ERROR，验证不通过返回 SYSTEM_LOGIN_ERROR
 */
public class JwtAuthenticationInterceptor implements HandlerInterceptor {

    @Autowired
    LoginService loginService;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        // Handlers that are not controller methods, such as static resource handlers, are let
        // through unchecked.
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }
        HandlerMethod handlerMethod = (HandlerMethod) handler;
        if (handlerMethod.hasMethodAnnotation(PassToken.class) || handlerMethod.getBeanType().isAnnotationPresent(PassToken.class)) {
            return true;
        }
        String token = request.getHeader("token");
        if (ObjectUtils.isEmpty(token)) {
            return refuse(response, StatusEnum.SYSTEM_TOKEN_ERROR);
        }
        try {
            // decode only parses the token and does not check its signature. Malformed text throws
            // JWTDecodeException, a subclass of JWTVerificationException, which the catch below
            // turns into SYSTEM_LOGIN_ERROR.
            List<String> audience = JWT.decode(token).getAudience();
            // A token with no audience skips the database lookup and falls through to the refusal
            // below.
            LoginUser user = ObjectUtils.isEmpty(audience) ? null
                    : loginService.getOne(Wrappers.<LoginUser>lambdaQuery().eq(LoginUser::getUserName, audience.get(0)));
            if (ObjectUtils.isEmpty(user)) {
                return refuse(response, StatusEnum.SYSTEM_LOGIN_ERROR);
            }
            // The signature is checked only at this point, with the password read from the
            // database as the key. verify also rejects time claims such as an expired exp when the
            // token carries them.
            JWT.require(Algorithm.HMAC256(user.getPassWord())).build().verify(token);
        } catch (JWTVerificationException e) {
            return refuse(response, StatusEnum.SYSTEM_LOGIN_ERROR);
        }
        return true;
    }

    /**
     * Always returns false, so preHandle stops the handler chain. The HTTP status is not set here,
     * so the error travels only in the JSON body.
     */
    private boolean refuse(HttpServletResponse response, StatusEnum statusEnum) throws IOException {
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(new ObjectMapper().writeValueAsString(BaseResponse.error(statusEnum, statusEnum.getDesc())));
        return false;
    }
}
