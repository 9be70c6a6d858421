/*
 * MyBatis-Plus mapper for Coord rows; all queries come from BaseMapper.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.Coord;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoordMapper extends BaseMapper<Coord> {

}
