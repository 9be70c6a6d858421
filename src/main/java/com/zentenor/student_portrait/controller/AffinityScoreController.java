/*
 * Exposes one GET endpoint that passes a student id from the query string straight to
 * AffinityScoreService and returns the service's BaseResponse unchanged; the controller keeps no
 * state of its own.
 */
package com.zentenor.student_portrait.controller;

import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.service.AffinityScoreService;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/api/affinityScore")
public class AffinityScoreController {

    @Autowired
    AffinityScoreService affinityScoreService;

    /**
     * The id is an optional query parameter, so a request without it passes null to the service.
     */
    @GetMapping("/get")
    @ApiOperation("亲密度汇总，id为学生序号")
    public BaseResponse getAffinityScore(String id){
        return affinityScoreService.getAffinityScore(id);
    }
}
