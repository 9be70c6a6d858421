/*
 * Maps a province code to its name.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * 省
 */
@Data
public class Province {
    private Integer id;
    private String provinceCode;
    private String provinceName;
}
