/*
 * Holds a city row whose provinceCode links it to a province.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * 市
 */
@Data
public class City {
    private Integer id;
    private String cityName;
    private String cityCode;
    private Integer provinceCode;
}
