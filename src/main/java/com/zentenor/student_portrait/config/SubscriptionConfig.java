/*
 * Sends LAPI requests to an NVR in two round trips on one HTTP client. An unauthenticated PUT to
 * the login URL returns a challenge, and its nonce is taken from the WWW-Authenticate header. The
 * real request is then signed with that nonce and sent with the chosen method. The Response object
 * in the reply's JSON goes back through one of three entry points: one copies subscription fields
 * into a SubscriptionVo, and the others store the whole object in a map under "Response". The
 * request, header and signing helpers are static methods inherited from BaseClass.
 */
package com.zentenor.student_portrait.config;

import com.alibaba.fastjson.JSONObject;
import com.zentenor.student_portrait.utils.vo.SubscriptionVo;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * NVR 任意 LAPI 接口：先以无认证的 PUT 登录取得 nonce，再按给定方法和路径签名发送，返回应答中的 Response
 */
public class SubscriptionConfig extends BaseClass {

    public static SubscriptionVo subscriptionRecord(SubscriptionVo vo, String method, String json, String url) {
        JSONObject response = send(method, json, url);
        // The subscription fields are copied only when ResponseString is "Succeed". In every other
        // case vo is returned unchanged.
        if ("Succeed".equals(response.getString("ResponseString"))) {
            JSONObject data = response.getJSONObject("Data");
            vo.setID(data.getString("ID"));
            vo.setReference(data.getString("Reference"));
            vo.setCurrentTime(data.getString("CurrentTime"));
            vo.setTerminationTime(data.getString("TerminationTime"));
        }
        return vo;
    }

    public static Map<String, Object> commonRecord(Map<String, Object> map, String method, String json, String url) {
        map.put("Response", send(method, json, url));
        return map;
    }

    /**
     * Uses a raw Map and delegates to commonRecord, so the caller's map is changed in place and
     * also returned.
     */
    public static Map searchByImageRecord(Map map, String method, String json, String url) {
        return commonRecord(map, method, json, url);
    }

    private static JSONObject send(String method, String json, String url) {
        try (CloseableHttpClient httpClient = HttpClients.custom().build();
             CloseableHttpResponse resp = doPut(httpClient, getLoginUrl(), "", "")) {
            // The regex is greedy, so the captured nonce runs up to the last ",stale" in the
            // header value.
            String nonce = getMatch("nonce=\"(.*)\",stale", getHeaderinfo(resp, "WWW-Authenticate"));
            String authorization = getAuthRespInfo(getNvrName(), getNvrPwd(), url, nonce, getCnonce(), method);
            String target = getNvrUrl() + url;
            // Any method other than POST, PUT or DELETE, including null, is sent as GET, and json
            // is then not sent at all.
            try (CloseableHttpResponse resp2 = "POST".equals(method) ? doPost(httpClient, target, authorization, json)
                    : "PUT".equals(method) ? doPut(httpClient, target, authorization, json)
                    : "DELETE".equals(method) ? doDelete(httpClient, target, authorization, json)
                    : doGet(httpClient, target, authorization)) {
                return JSONObject.parseObject(EntityUtils.toString(resp2.getEntity())).getJSONObject("Response");
            }
        } catch (IOException e) {
            // An IOException from either request or from reading the body is rethrown unchecked,
            // with the relative url in the message.
            throw new IllegalStateException("NVR 请求失败: " + url, e);
        }
    }
}
