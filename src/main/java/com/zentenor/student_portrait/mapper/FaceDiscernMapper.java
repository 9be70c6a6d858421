/*
 * MyBatis-Plus mapper for FaceDiscern rows that adds one aggregate query beside the inherited CRUD
 * methods.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.FaceDiscern;
import com.zentenor.student_portrait.entity.dto.FaceDiscernDto;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface FaceDiscernMapper extends BaseMapper<FaceDiscern> {
    /**
     * Counts face records per shooluser_id strictly between the two bound times, highest count
     * first. A record stamped exactly at startTime or endTime is left out.
     */
    @Select(" select shooluser_id as schoolUserID,COUNT(shooluser_id) as count" +
            " from facediscern" +
            " WHERE faceDiscern_time > #{startTime} and faceDiscern_time < #{endTime}" +
            " GROUP BY shooluser_id" +
            " ORDER BY count DESC")
    List<FaceDiscernDto> getStudentCount(@Param("startTime") String startTime,@Param("endTime") String endTime);

}
