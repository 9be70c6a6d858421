/*
 * Maps the /api/airConditioning path and injects AirConditioningService but declares no handler
 * methods, so this path serves no requests and the service field is never read here.
 */
package com.zentenor.student_portrait.controller;

import com.zentenor.student_portrait.service.AirConditioningService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/api/airConditioning")
public class AirConditioningController {

    @Autowired
    AirConditioningService airConditioningService;
}
