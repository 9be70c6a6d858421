/*
 * Carries one named capability value.
 */
package com.zentenor.student_portrait.entity.dto;

import lombok.Data;

/**
 * 某项能力的值
 */
@Data
public class CapacityDto {
    private String name;
    private Double max;
}
