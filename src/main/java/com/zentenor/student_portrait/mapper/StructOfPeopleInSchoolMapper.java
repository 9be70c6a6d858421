/*
 * MyBatis-Plus mapper for StructOfPeopleInSchool rows, relying entirely on the CRUD methods
 * inherited from BaseMapper.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.StructOfPeopleInSchool;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface StructOfPeopleInSchoolMapper extends BaseMapper<StructOfPeopleInSchool> {

}
