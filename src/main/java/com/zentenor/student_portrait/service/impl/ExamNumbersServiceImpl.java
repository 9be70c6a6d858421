package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.ExamNumbers;
import com.zentenor.student_portrait.mapper.ExamNumbersMapper;
import com.zentenor.student_portrait.service.ExamNumbersService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 准考证号 服务实现类
 * </p>
 *
 */
@Service
public class ExamNumbersServiceImpl extends ServiceImpl<ExamNumbersMapper, ExamNumbers> implements ExamNumbersService {

}
