/*
 * Four GET endpoints under /api/consume pass their query parameters unchanged to ConsumeService: a
 * stall ranking, a province spending ranking, one student's spending and POS detail. Each returns
 * the service's BaseResponse.
 */
package com.zentenor.student_portrait.controller;

import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.service.ConsumeService;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/api/consume")
public class ConsumeController {
    @Autowired
    ConsumeService consumeService;

    /**
     * startTime, endTime and idCard are all optional, so any of them may reach the service as
     * null; according to the operation text, an empty idCard ranks across the whole school.
     */
    @GetMapping("/group/addressCount")
    @ApiOperation("查询档口排名,idCard为学生的id标识，不填默认查询全校所有人的")
    public BaseResponse groupCount(String startTime,String endTime,String idCard){
        return consumeService.getAddress(startTime,endTime,idCard);
    }

    @GetMapping("/consume/provinceRanking")
    @ApiOperation("查询微校省份消费排名")
    public BaseResponse provinceRanking(){
        return consumeService.consumeProvinceRanking();
    }
    @GetMapping("/person/personConsum")
    @ApiOperation("个人消费能力,id为学生序号,时间格式:yyyy-MM-dd HH:mm:ss")
    public BaseResponse personConsum(String id,String startTime,String endTime){
        return consumeService.personConsum(id,startTime,endTime);
    }

    @GetMapping("/getPosDetail")
    @ApiOperation("查询档口排名,idCard为学生的id标识，不填默认查询全校所有人的")
    public BaseResponse getPosDetail(@RequestParam String time){
        return consumeService.getPosDetail(time);
    }
}
