/*
 * Two GET endpoints under /api/capacity delegate to CapacityService, one for a single student
 * chosen by id and one for the whole school, and each returns the service's BaseResponse
 * unchanged.
 */
package com.zentenor.student_portrait.controller;

import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.service.CapacityService;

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
@RequestMapping("/api/capacity")
public class CapacityController {

    @Autowired
    CapacityService capacityService;

    /**
     * The id is an optional query parameter; when it is absent, the service receives null.
     */
    @GetMapping("/one/student")
    @ApiOperation("单个学生能力，参数为该学生序号")
    public BaseResponse getOneStudent(String id){
        return capacityService.getOneStudent(id);
    }
    @GetMapping("/all/students")
    @ApiOperation("全校学生能力")
    public BaseResponse getAllStudents(){
        return capacityService.getAllStudents();
    }
}
