/*
 * MyBatis-Plus mapper for VJyls rows; all queries come from BaseMapper.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.VJyls;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface VJylsMapper extends BaseMapper<VJyls> {

}
