/*
 * Fetches an access token from the open platform by posting the configured app key and secret with
 * grant_type client_credentials, and returns the access_token field of the reply.
 */
package com.zentenor.student_portrait.config;

import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 微校开放平台鉴权 token
 */
@Component
public class TokenConfig {

    @Autowired
    RestTemplate restTemplate;

    @Value("${wecard.url}")
    private String wecardUrl;

    @Value("${wecard.appKey}")
    private String appKey;

    @Value("${wecard.appSecret}")
    private String appSecret;

    /**
     * Every call requests a new token and nothing is cached. A reply without access_token yields
     * null.
     */
    public String getToken() {
        JSONObject body = new JSONObject();
        body.put("app_key", appKey);
        body.put("app_secret", appSecret);
        body.put("grant_type", "client_credentials");
        String reply = restTemplate.postForObject(wecardUrl + "/cgi-bin/oauth2/token", body, String.class);
        return JSONObject.parseObject(reply).getString("access_token");
    }
}
