package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.CollegesInfo;
import com.zentenor.student_portrait.mapper.CollegesInfoMapper;
import com.zentenor.student_portrait.service.CollegesInfoService;

import org.springframework.stereotype.Service;

/**
 * 院系信息表 服务实现类
 */
@Service
public class CollegesInfoServiceImpl extends ServiceImpl<CollegesInfoMapper, CollegesInfo> implements CollegesInfoService {
}
