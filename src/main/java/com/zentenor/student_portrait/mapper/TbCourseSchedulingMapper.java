/*
 * Mapper for TbCourseScheduling that works against the mysql4 data source and adds a per-student
 * query joining scheduling rows to course selection rows.
 */
package com.zentenor.student_portrait.mapper;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.student_portrait.entity.TbCourseScheduling;
import com.zentenor.student_portrait.entity.dto.TbCourseSchedulingDto;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
@DS("mysql4")
public interface TbCourseSchedulingMapper extends BaseMapper<TbCourseScheduling> {

    /**
     * Selection rows are matched on push_jxbid and filtered by push_xh = studentId, while
     * push_djz, push_zj and push_xq must equal weeks, week and pushxq. Because the WHERE clause
     * tests tcs2.push_xh, scheduling rows with no matching selection drop out despite the LEFT
     * JOIN.
     */
    @Select("SELECT tcs2.push_xm,\n" +
            "               tcs.push_jc,\n" +
            "               tcs.push_kcmc,\n" +
            "               tcs.push_zj\n" +
            "        FROM `tb_course_scheduling` tcs\n" +
            "                 LEFT JOIN tb_course_selection tcs2 on tcs2.push_jxbid = tcs.push_jxbid\n" +
            "        WHERE tcs2.push_xh = #{studentId}\n" +
            "          AND tcs.push_djz = #{weeks}\n" +
            "          AND tcs.push_zj = #{week} and tcs.push_xq = #{pushxq} ")
    List<TbCourseSchedulingDto> getClasScheduling(@Param("studentId") String studentID, @Param("weeks") Integer weeks, @Param("week")Integer week, @Param("pushxq") Integer pushxq);
}
