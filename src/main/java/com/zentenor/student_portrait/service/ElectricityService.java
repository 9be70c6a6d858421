package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.Electricity;

/**
 * 学生校园用电量表的业务逻辑接口
 */
public interface ElectricityService extends IService<Electricity> {

}
