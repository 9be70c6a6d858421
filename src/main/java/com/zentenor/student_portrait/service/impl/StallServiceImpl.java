package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.Stall;
import com.zentenor.student_portrait.mapper.StallMapper;
import com.zentenor.student_portrait.service.StallService;

import org.springframework.stereotype.Service;

/**
 * 饭堂售卖档口表 服务实现类
 */
@Service
public class StallServiceImpl extends ServiceImpl<StallMapper, Stall> implements StallService {
}
