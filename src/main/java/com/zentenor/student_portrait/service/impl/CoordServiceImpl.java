package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.Coord;
import com.zentenor.student_portrait.mapper.CoordMapper;
import com.zentenor.student_portrait.service.CoordService;

import org.springframework.stereotype.Service;

/**
 * 刷脸考勤图片坐标表 服务实现类
 */
@Service
public class CoordServiceImpl extends ServiceImpl<CoordMapper, Coord> implements CoordService {
}
