/*
 * Holds a flattened warning row for one person. time is preformatted text rather than a Date.
 */
package com.zentenor.student_portrait.entity.dto;

import lombok.Data;

/**
 * 个人预警
 */
@Data
public class ForewarningDto {
    private Integer id;
    private String name;
    private String studentId;
    private String professionName;
    private String clazz;
    private String warningReason;
    private String remark;
    private String schooluserId;
    private String time;
}
