/*
 * Holds a student list row with college, profession and class.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * 学生名单
 */
@Data
public class StudentSheet {
    private Integer id;
    private String idCard;
    private String studentId;
    private String name;
    private String college;
    private String profession;
    private String clazz;
}
