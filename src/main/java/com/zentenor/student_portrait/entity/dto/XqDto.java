/*
 * Carries a classroom behaviour entry with name, time and type.
 */
package com.zentenor.student_portrait.entity.dto;

import lombok.Data;

/**
 * 课堂行为
 */
@Data
public class XqDto {
    private String name;
    private String time;
    private String type;
}
