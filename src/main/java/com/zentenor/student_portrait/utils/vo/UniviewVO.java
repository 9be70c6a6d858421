/*
 * Holds one face passage record plus three integer fields: total, offset and num. Lombok @Data
 * generates the accessors, equals and hashCode.
 */
package com.zentenor.student_portrait.utils.vo;

import java.util.Date;

import lombok.Data;

/**
 * 人脸通行记录
 */
@Data
public class UniviewVO {
    private String pictureScene;
    private String activeEvent;
    private String activePlace;
    private Date activeTime;
    private String cardNumber;
    private String personName;
    private Integer total;
    private Integer offset;
    private Integer num;
    private String recordType;
}
