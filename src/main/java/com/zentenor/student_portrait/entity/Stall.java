/*
 * Maps a consumption address to the stall name shown in counts.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * 饭堂售卖档口
 */
@Data
public class Stall {
    private Integer id;
    private String address;
    private String name;
}
