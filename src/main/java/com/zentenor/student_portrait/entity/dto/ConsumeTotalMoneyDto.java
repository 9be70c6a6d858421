package com.zentenor.student_portrait.entity.dto;

import lombok.Data;

/**
 * 省份消费总额
 */
@Data
public class ConsumeTotalMoneyDto {
    private String province;
    private Integer totalMoney;
}
