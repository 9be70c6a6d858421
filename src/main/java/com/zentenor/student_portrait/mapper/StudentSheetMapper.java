package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.StudentSheet;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 学生名单表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface StudentSheetMapper extends BaseMapper<StudentSheet> {

}
