package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.ExamNumbers;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 准考证号 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface ExamNumbersMapper extends BaseMapper<ExamNumbers> {

}
