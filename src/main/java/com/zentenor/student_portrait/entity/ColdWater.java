/*
 * Lombok data holder pairing a dorm and time string with money and power totals.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

@Data
public class ColdWater {
    private Integer id;
    private String dataTime;
    private String dom;
    private Double totalMoney;
    private Double totalPower;
}
