/*
 * Gives the longitude and latitude of a named address.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * 地点坐标
 */
@Data
public class Coord {
    private Integer id;
    private String address;
    private Double longitude;
    private Double latitude;
}
