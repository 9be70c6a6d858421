package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.TbCourseSelection;
import com.zentenor.student_portrait.mapper.TbCourseSelectionMapper;
import com.zentenor.student_portrait.service.TbCourseSelectionService;

import org.springframework.stereotype.Service;

/**
 * 学生选课表 服务实现类
 */
@Service
public class TbCourseSelectionServiceImpl extends ServiceImpl<TbCourseSelectionMapper, TbCourseSelection> implements TbCourseSelectionService {
}
