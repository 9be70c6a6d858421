package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.Forewarning;
import com.zentenor.student_portrait.response.BaseResponse;

/**
 * 预警表的业务逻辑接口
 */
public interface ForewarningService extends IService<Forewarning> {

    /**
     * 个人预警
     *
     * @param studentId 学生Id
     */
    BaseResponse getgetForewarning(String studentId, String startTime, String endTime, Integer pageNum, Integer pageSize);

    /**
     * 个人预警
     *
     * @param studentId 学生Id
     */
    BaseResponse getEarlyWarning(String studentId, Integer pageNum, Integer pageSize);
}
