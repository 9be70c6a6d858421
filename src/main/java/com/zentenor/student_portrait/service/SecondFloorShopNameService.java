package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.SecondFloorShopName;

/**
 * 二楼食堂商户名称表的业务逻辑接口
 */
public interface SecondFloorShopNameService extends IService<SecondFloorShopName> {

}
