package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * @param id            表id
 * @param orderId       订单号
 * @param windowNumber  对应店铺
 * @param paymentAmount  付款金额
 * @param timePayment  付款时间
 * @param statePayment  付款状态（成功还是失败）
 * @param modePayment  付款方式
 */
@Data
public class SecondFloorCanteen {
    private Integer id;
    private String orderId;
    /**
     * Holds the same key as SecondFloorShopName.windowNumber, which links an order to a shop.
     */
    private String windowNumber;
    private Double paymentAmount;
    /**
     * Kept as text and never parsed here, so ordering and range checks fall to callers.
     */
    private String timePayment;
    private String statePayment;
    private String modePayment;
}
