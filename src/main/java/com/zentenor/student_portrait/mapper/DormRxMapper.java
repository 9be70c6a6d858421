/*
 * MyBatis-Plus mapper for DormRx rows; all queries come from BaseMapper.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.DormRx;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DormRxMapper extends BaseMapper<DormRx> {

}
