/*
 * Holds one consumption record. idCard stores the NewSchooluser id and consumeAmount stores yuan
 * as text.
 */
package com.zentenor.student_portrait.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

/**
 * 消费流水，idCard 为学生序号
 */
@Data
public class Consume {
    private Integer id;
    private String idCard;
    private String consumeAddress;
    private String consumeEvent;
    private String consumeAmount;
    /**
     * Serialized as yyyy-MM-dd HH:mm:ss text in GMT+8, whatever the server's zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date consumeTime;
    private String orgName;
}
