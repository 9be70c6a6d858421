/*
 * Five GET endpoints under /api/access forward their query parameters unchanged to
 * FaceDiscernService and return its BaseResponse. They cover school-wide and per-student access
 * counts, one student's track, repeated coordinates and how often one coordinate occurs.
 */
package com.zentenor.student_portrait.controller;

import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.service.FaceDiscernService;

import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
@RequestMapping("/api/access")
public class FaceDiscernController {

    private static final Logger log = LoggerFactory.getLogger(FaceDiscernController.class);

    @Autowired
    private FaceDiscernService faceDiscernService;
    /**
     * startTime and endTime are optional plain strings with no format check or default applied
     * here, so null reaches the service when they are omitted.
     */
    @GetMapping("/group/accessCount")
    @ApiOperation("查询全校门禁出入次数/日")
    public BaseResponse shoolAccessCount(String startTime,String endTime){return faceDiscernService.shoolAccessCount(startTime,endTime); }

    @GetMapping("/unit/accessCount")
    @ApiOperation("查询个人门禁出入次数/月,id参数为该学生的id")
    public BaseResponse unitAccessCount(String startTime,String endTime,String id){return faceDiscernService.unitAccessCount(startTime,endTime,id); }

    /**
     * The id is optional, so a request without it passes null to the track and coordinate queries
     * alike.
     */
    @GetMapping("/personal/track")
    @ApiOperation("个人轨迹,id为个人序号")
    public BaseResponse personalTrack(String id){return faceDiscernService.personalTrack(id); }

    @GetMapping("/repetition/coordinate")
    @ApiOperation("重复坐标,id为个人序号")
    public BaseResponse repetitionCoordinate(String id){return faceDiscernService.repetitionCoordinate(id); }
    /**
     * The longitude and latitude arrive as strings and are passed on without parsing, so any
     * numeric conversion is left to getCoords.
     */
    @GetMapping("/single/coords")
    @ApiOperation("坐标出现的次数")
    public BaseResponse coords(String id,String longitude,String latitude){return faceDiscernService.getCoords(id,longitude,latitude); }
}
