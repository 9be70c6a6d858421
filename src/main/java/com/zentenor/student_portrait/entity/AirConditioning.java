/*
 * Holds a monthly dorm air-conditioning record with money and power totals.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * 学生校园空调用量
 */
@Data
public class AirConditioning {
    private Integer id;
    private String dateTime;
    private String dom;
    private Double totalMoney;
    private Double totalPower;
}
