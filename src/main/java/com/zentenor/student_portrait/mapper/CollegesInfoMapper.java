/*
 * MyBatis-Plus mapper for CollegesInfo rows, using only BaseMapper's inherited CRUD methods.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.CollegesInfo;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CollegesInfoMapper extends BaseMapper<CollegesInfo> {

}
