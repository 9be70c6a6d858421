/*
 * Links a student's name and idCard to an exam number.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * 准考证号
 */
@Data
public class ExamNumbers {
    private Integer id;
    private String name;
    private String idCard;
    private String examNumber;
}
