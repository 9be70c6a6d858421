/*
 * MyBatis-Plus mapper for SecondFloorShopName rows, relying entirely on the CRUD methods inherited
 * from BaseMapper.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.SecondFloorShopName;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SecondFloorShopNameMapper extends BaseMapper<SecondFloorShopName> {

}
