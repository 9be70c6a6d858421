/*
 * Exposes one POST endpoint that calls SubscriptionConfig.searchByImageRecord with an empty map,
 * method POST, an empty string and the fixed search-by-image task path, and returns that call's
 * map as the response.
 */
package com.zentenor.student_portrait.controller;

import com.zentenor.student_portrait.config.SubscriptionConfig;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping
public class SearchByImageController {

    /**
     * 创建检索任务
     */
    @PostMapping("/post/getSearchByImage")
    public Map getTask() {
        return SubscriptionConfig.searchByImageRecord(new HashMap<String, String>(), "POST", "", "/LAPI/V1.0/Smart/SearchByImage/Task");
    }


}
