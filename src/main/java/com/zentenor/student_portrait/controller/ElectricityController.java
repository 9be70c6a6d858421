/*
 * Injects ElectricityService into a controller with no class-level path and no handler methods, so
 * it maps no endpoints and never uses the service.
 */
package com.zentenor.student_portrait.controller;

import com.zentenor.student_portrait.service.ElectricityService;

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
@RequestMapping
public class ElectricityController {
    @Autowired
    ElectricityService electricityService;

}
