/*
 * Carries one month's money for a named category and dorm.
 */
package com.zentenor.student_portrait.entity.dto;

import lombok.Data;

/**
 * 某月热水或水电金额
 */
@Data
public class EnergyDto {
    private String name;
    private String genderDrom;
    private String date;
    private Double totalMoney;
}
