package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.City;

/**
 * 市表的业务逻辑接口
 */
public interface CityService extends IService<City> {

}
