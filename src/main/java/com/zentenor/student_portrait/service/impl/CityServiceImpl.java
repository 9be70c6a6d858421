package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.City;
import com.zentenor.student_portrait.mapper.CityMapper;
import com.zentenor.student_portrait.service.CityService;

import org.springframework.stereotype.Service;

/**
 * 市表 服务实现类
 */
@Service
public class CityServiceImpl extends ServiceImpl<CityMapper, City> implements CityService {
}
