/*
 * MyBatis-Plus mapper for Capacity rows; every method is inherited from BaseMapper.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.Capacity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CapacityMapper extends BaseMapper<Capacity> {

}
