package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.Electricity;
import com.zentenor.student_portrait.mapper.ElectricityMapper;
import com.zentenor.student_portrait.service.ElectricityService;

import org.springframework.stereotype.Service;

/**
 * 学生校园用电量表 服务实现类
 */
@Service
public class ElectricityServiceImpl extends ServiceImpl<ElectricityMapper, Electricity> implements ElectricityService {
}
