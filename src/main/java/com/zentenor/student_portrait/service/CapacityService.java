package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.Capacity;
import com.zentenor.student_portrait.response.BaseResponse;

/**
 * 学习能力评估表的业务逻辑接口
 */
public interface CapacityService extends IService<Capacity> {

    /**
     * 查询学生的各项评分信息
     *
     * @param studentId 学生id
     */
    BaseResponse getOneStudent(String studentId);

    /**
     * 查询所有学生的各项评分信息
     */
    BaseResponse getAllStudents();
}
