package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.AirConditioning;

/**
 * 学生校园空调用量表的业务逻辑接口
 */
public interface AirConditioningService extends IService<AirConditioning> {

}
