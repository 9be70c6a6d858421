/*
 * MyBatis-Plus mapper for Stall rows; all queries come from BaseMapper.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.Stall;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface StallMapper extends BaseMapper<Stall> {

}
