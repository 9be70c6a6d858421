package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.TbCourseScheduling;

import java.util.List;
import java.util.Map;

/**
 * 上课排课记录表的业务逻辑接口
 */
public interface TbCourseSchedulingService extends IService<TbCourseScheduling> {

    /**
     * 查询某天的排课记录
     *
     * @param date 日期
     */
    List<Map> getClasScheduling(String date);
}
