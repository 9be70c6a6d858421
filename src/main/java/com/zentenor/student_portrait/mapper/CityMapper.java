/*
 * MyBatis-Plus mapper for City rows; all queries come from BaseMapper.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.City;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CityMapper extends BaseMapper<City> {

}
