package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.SecondFloorCanteen;

/**
 * 二楼食堂表的业务逻辑接口
 */
public interface SecondFloorCanteenService extends IService<SecondFloorCanteen> {

}
