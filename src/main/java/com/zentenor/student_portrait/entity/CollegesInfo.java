/*
 * Lombok data holder for a college's name, address, description and an Integer studentName.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

@Data
public class CollegesInfo {
    private Integer id;
    private String collegesName;
    private String collegesAddr;
    private String collegesDesc;
    private Integer studentName;
}
