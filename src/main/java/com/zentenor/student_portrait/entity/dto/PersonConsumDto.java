/*
 * Carries one spending category, its money and its share as text such as "42.86%".
 */
package com.zentenor.student_portrait.entity.dto;

import lombok.Data;

/**
 * 个人消费分类：金额与占比
 */
@Data
public class PersonConsumDto {
    private String name;
    private double money;
    private String percentage;
}
