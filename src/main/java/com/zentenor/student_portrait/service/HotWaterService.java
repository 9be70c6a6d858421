package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.HotWater;
import com.zentenor.student_portrait.response.BaseResponse;

/**
 * 学生校园用热水量表的业务逻辑接口
 */
public interface HotWaterService extends IService<HotWater> {

    /**
     * 学生校园用热水总量
     */
    BaseResponse hotWaterEnergy();

    /**
     * 某个学生的校园用热水总量趋势
     *
     * @param studentId 学生ID
     */
    BaseResponse personHotwaterEnergy(String studentId);
}
