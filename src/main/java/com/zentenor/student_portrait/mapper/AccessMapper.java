/*
 * MyBatis-Plus mapper for Access rows; all queries come from the inherited BaseMapper.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.Access;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AccessMapper extends BaseMapper<Access> {

}
