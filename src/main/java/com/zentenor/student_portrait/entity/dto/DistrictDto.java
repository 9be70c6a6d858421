package com.zentenor.student_portrait.entity.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 地区DTO
 */
@Data
public class DistrictDto implements Serializable {
    // 省份名称
    private String province;

    // 人数
    private Long Count;
}
