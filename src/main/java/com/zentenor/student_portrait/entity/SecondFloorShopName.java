package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * @param id            表id
 * @param windowNumber  窗口号
 * @param shopName      商店名称
 */
@Data
public class SecondFloorShopName {

    private Integer id;
    /**
     * Joins to the canteen order's windowNumber.
     */
    private String windowNumber;
    private String shopName;


}
