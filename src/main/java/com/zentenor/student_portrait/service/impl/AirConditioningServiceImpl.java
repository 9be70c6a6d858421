package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.AirConditioning;
import com.zentenor.student_portrait.mapper.AirConditioningMapper;
import com.zentenor.student_portrait.service.AirConditioningService;

import org.springframework.stereotype.Service;

/**
 * 学生校园空调用量表 服务实现类
 */
@Service
public class AirConditioningServiceImpl extends ServiceImpl<AirConditioningMapper, AirConditioning> implements AirConditioningService {
}
