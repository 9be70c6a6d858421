package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.SecondFloorCanteen;
import com.zentenor.student_portrait.mapper.SecondFloorCanteenMapper;
import com.zentenor.student_portrait.service.SecondFloorCanteenService;

import org.springframework.stereotype.Service;

/**
 * 二楼食堂表 服务实现类
 */
@Service
public class SecondFloorCanteenServiceImpl extends ServiceImpl<SecondFloorCanteenMapper, SecondFloorCanteen> implements SecondFloorCanteenService {
}
