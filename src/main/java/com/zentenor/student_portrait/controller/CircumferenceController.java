/*
 * Manages an event subscription with an external device API and receives the notifications it
 * pushes back. getSubscription posts a subscription request through SubscriptionConfig, both when
 * called over HTTP and on an hourly schedule, and keeps the returned subscription ID in the id
 * field. refresh reuses that ID to renew the subscription with a PUT. Notifications posted back to
 * this application are handed to FaceDiscernService together with the raw request and response.
 */
package com.zentenor.student_portrait.controller;

import com.alibaba.fastjson.JSONObject;
import com.zentenor.student_portrait.config.SubscriptionConfig;
import com.zentenor.student_portrait.service.FaceDiscernService;
import com.zentenor.student_portrait.utils.LogUtils;
import com.zentenor.student_portrait.utils.vo.SubscribePersonCondition;
import com.zentenor.student_portrait.utils.vo.SubscriptionVo;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping
public class CircumferenceController {

    private static final Logger log = LoggerFactory.getLogger(CircumferenceController.class);

    @Autowired
    FaceDiscernService faceDiscernService;

    /**
     * Shared by getSubscription and refresh: it stays empty until the first subscription returns
     * and is overwritten by every later one.
     */
    String id = "";

    @PostMapping("/post/getSubscription")
    @Scheduled(cron = "0 0 0/1 * * ? ")
    public SubscriptionVo getSubscription(){
        LogUtils.logInfo("开始事件订阅");
        SubscribePersonCondition subscribePersonCondition = new SubscribePersonCondition();
        subscribePersonCondition.setLibIDNum(0);
        JSONObject map = new JSONObject();
        map.put("AddressType", 0);
        map.put("IPAddress","172.16.20.69");
        map.put("Port",8086);
        map.put("Duration",3600);
        map.put("SubscribePersonCondition",subscribePersonCondition);
        String jsonString = map.toJSONString();
        SubscriptionVo subscriptionVo = new SubscriptionVo();
        SubscriptionVo vo = SubscriptionConfig.subscriptionRecord(subscriptionVo, "POST", jsonString,"/LAPI/V1.0/System/Event/Subscription");
        LogUtils.logWarn("事件订阅得到的值： "+vo);
        // refresh builds its PUT path from this ID, so it must be set before a renewal can target
        // an existing subscription.
        id = vo.getID();
        return vo;
    }

    public void refresh() {
        // With no stored ID it subscribes first, so the PUT path below ends in a returned ID
        // rather than an empty segment.
        if (ObjectUtils.isEmpty(id)||"".equals(id)){
            getSubscription();
        }
        JSONObject map = new JSONObject();
        map.put("Duration",3600);
        String jsonString = map.toJSONString();
        HashMap<String,Object> dateMap=new HashMap<>();
        String url="/LAPI/V1.0/System/Event/Subscription/"+id;
        SubscriptionConfig.commonRecord(dateMap, "PUT", jsonString,url);
        System.out.println("dateMap = " + dateMap);
    }

    /**
     * The class has no path prefix, so this matches the full notification path as written, and the
     * trailing {url} segment is forwarded to the service as-is.
     */
    @PostMapping(value = "/LAPI/V1.0/System/Event/Notification/{url}")
    public void notification(HttpServletRequest request, HttpServletResponse response, @PathVariable String url){
        faceDiscernService.saveFaceContrast(request,response,url);
    }
}
