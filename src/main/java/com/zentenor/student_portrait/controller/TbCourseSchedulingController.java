/*
 * Serves a GET endpoint that returns a student's course schedule as a list of maps. It validates
 * the studentId parameter, passes it to TbCourseSchedulingService.getClasScheduling, and wraps the
 * result in a BaseResponse with SUCCESS_SELECT, or FAIL for empty input.
 */
package com.zentenor.student_portrait.controller;

import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.response.enums.StatusEnum;
import com.zentenor.student_portrait.service.TbCourseSchedulingService;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/tbCourseScheduling")
public class TbCourseSchedulingController {


    @Autowired
    TbCourseSchedulingService tbCourseSchedulingService;

    @GetMapping("/getClas")
    @ApiOperation(value = "最近5天课表展示")
    public BaseResponse getClasScheduling(@RequestParam("studentId") String studentId) {
        // @RequestParam is required by default, so Spring rejects a missing studentId before this
        // method runs. This check catches a parameter that is present but empty, while a value of
        // only spaces is not empty and passes.
        if (ObjectUtils.isEmpty(studentId)) {
            return BaseResponse.error(StatusEnum.FAIL, "参数异常");
        }
        List<Map> maps = tbCourseSchedulingService.getClasScheduling(studentId);
        return BaseResponse.ok(StatusEnum.SUCCESS_SELECT, maps);
    }

}
