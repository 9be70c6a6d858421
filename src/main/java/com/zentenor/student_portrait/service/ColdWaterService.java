package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.ColdWater;

/**
 * 学生校园用冷水量表的业务逻辑接口
 */
public interface ColdWaterService extends IService<ColdWater> {

}
