/*
 * Holds a person record pushed from the campus platform. It is looked up by cardNumber to supply
 * headImage.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * 旧人员（微校推送的人员）
 */
@Data
public class OldSchooluser {
    private Integer id;
    private String cardNumber;
    private String serialNumber;
    private String name;
    private String gender;
    private String headImage;
    private String identityType;
    private String grade;
    private String campus;
    private String dormNumber;
    private String nation;
    private String graduatedSchool;
    private String address;
    private String college;
    private String profession;
    private String clazz;
    private String idCard;
    private String organization;
}
