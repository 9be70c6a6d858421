/*
 * MyBatis-Plus mapper for SecondFloorCanteen rows, relying entirely on the CRUD methods inherited
 * from BaseMapper.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.SecondFloorCanteen;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SecondFloorCanteenMapper extends BaseMapper<SecondFloorCanteen> {

}
