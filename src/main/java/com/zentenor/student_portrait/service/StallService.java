package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.Stall;

/**
 * 饭堂售卖档口表的业务逻辑接口
 */
public interface StallService extends IService<Stall> {

}
