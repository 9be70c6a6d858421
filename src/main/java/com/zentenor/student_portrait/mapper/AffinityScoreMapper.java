/*
 * MyBatis-Plus mapper for AffinityScore rows, using only BaseMapper's inherited CRUD methods.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.AffinityScore;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AffinityScoreMapper extends BaseMapper<AffinityScore> {

}
