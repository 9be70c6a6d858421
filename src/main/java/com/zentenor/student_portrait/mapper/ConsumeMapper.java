/*
 * MyBatis-Plus mapper for Consume rows; all queries come from BaseMapper.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.Consume;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ConsumeMapper extends BaseMapper<Consume> {

}
