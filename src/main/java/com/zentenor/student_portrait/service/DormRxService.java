package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.DormRx;

/**
 * DormRx 表的业务逻辑接口
 */
public interface DormRxService extends IService<DormRx> {

}
