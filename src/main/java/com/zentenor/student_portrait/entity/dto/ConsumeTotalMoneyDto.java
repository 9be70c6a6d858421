/*
 * Carries a province and its total spend. province holds a code during aggregation and a name in
 * the final list.
 */
package com.zentenor.student_portrait.entity.dto;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 省份消费总额
 */
@Data
public class ConsumeTotalMoneyDto {
    private String province;
    private BigDecimal totalMoney;
}
