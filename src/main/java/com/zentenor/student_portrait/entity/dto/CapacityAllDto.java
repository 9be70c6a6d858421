/*
 * Carries a school-wide pair of counts for one named capability.
 */
package com.zentenor.student_portrait.entity.dto;

import lombok.Data;

/**
 * 全校某项能力：threshold 为总数，truth 为达到平均值的人数
 */
@Data
public class CapacityAllDto {
    private String name;
    private Long threshold;
    private Long truth;
}
