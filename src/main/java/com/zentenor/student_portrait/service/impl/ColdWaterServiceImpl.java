package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.ColdWater;
import com.zentenor.student_portrait.mapper.ColdWaterMapper;
import com.zentenor.student_portrait.service.ColdWaterService;

import org.springframework.stereotype.Service;

/**
 * 学生校园用冷水量表 服务实现类
 */
@Service
public class ColdWaterServiceImpl extends ServiceImpl<ColdWaterMapper, ColdWater> implements ColdWaterService {
}
