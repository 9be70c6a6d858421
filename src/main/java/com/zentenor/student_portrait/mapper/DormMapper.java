/*
 * MyBatis-Plus mapper for Dorm rows; all queries come from BaseMapper.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.Dorm;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DormMapper extends BaseMapper<Dorm> {

}
