/*
 * Holds one warning record for a student, with its reason and remark.
 */
package com.zentenor.student_portrait.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

/**
 * 预警
 */
@Data
public class Forewarning {
    private Integer id;
    private String name;
    private String studentId;
    private String professionName;
    private String clazz;
    /**
     * Serialized as yyyy-MM-dd HH:mm:ss text in GMT+8, whatever the server's zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date dateTime;
    private String warningReason;
    private String remark;
    private String schooluserId;
}
