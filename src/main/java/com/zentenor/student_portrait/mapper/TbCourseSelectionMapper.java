/*
 * MyBatis-Plus mapper for TbCourseSelection rows whose inherited methods all run against the
 * mysql4 data source.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.TbCourseSelection;

import org.apache.ibatis.annotations.Mapper;

@Mapper
@DS("mysql4")
public interface TbCourseSelectionMapper extends BaseMapper<TbCourseSelection> {
}
