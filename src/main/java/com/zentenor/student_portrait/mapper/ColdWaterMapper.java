/*
 * MyBatis-Plus mapper for ColdWater rows, using only BaseMapper's inherited CRUD methods.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.ColdWater;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ColdWaterMapper extends BaseMapper<ColdWater> {

}
