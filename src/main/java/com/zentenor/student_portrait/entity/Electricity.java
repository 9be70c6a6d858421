/*
 * Holds a monthly dorm electricity bill, matched by dom and month text. The consumption breakdown
 * gives each student a quarter of it.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * 学生校园用电量，dateTime 为 yyyy-MM
 */
@Data
public class Electricity {
    private Integer id;
    private String dateTime;
    private String dom;
    private Double totalMoney;
    private Double totalPower;
}
