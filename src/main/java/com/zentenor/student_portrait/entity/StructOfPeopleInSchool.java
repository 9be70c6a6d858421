/*
 * Holds the headcounts behind a school personnel structure chart: total, staff, students, other
 * staff and others.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * @description 学校人员结构统计图
 */
@Data
public class StructOfPeopleInSchool {
    private Integer id;
    private Integer totalNum;
    private Integer staffNum;
    private Integer sutdentNum;
    private Integer otherStaffNum;
    private Integer otherNum;

}
