/*
 * MyBatis-Plus service for Dorm rows that adds one call to fetch dorm data, save it and return the
 * saved list; JSON processing can fail.
 */
package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.Dorm;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;

public interface DormService extends IService<Dorm> {

    /**
     * 获取宿舍数据后进行保存
     */
    List<Dorm> saveDorm() throws JsonProcessingException;

}
