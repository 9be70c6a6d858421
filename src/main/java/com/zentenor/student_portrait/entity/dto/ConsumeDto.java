/*
 * Carries a display name and the number of purchases made there.
 */
package com.zentenor.student_portrait.entity.dto;

import lombok.Data;

/**
 * 档口消费次数
 */
@Data
public class ConsumeDto {
    private String name;
    private Integer count;
}
