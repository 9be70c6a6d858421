/*
 * Holds a current student row, keyed by a String id that other tables use as the student
 * reference.
 */
package com.zentenor.student_portrait.entity;

import com.baomidou.mybatisplus.annotation.TableField;

import lombok.Data;

/**
 * 校园人员（在校学生）
 */
@Data
public class NewSchooluser {
    private String id;
    private String idCard;
    private String cardNumber;
    private String studentId;
    private String name;
    private String gender;
    private String grade;
    private String identityType;
    private String address;
    private String originPlace;
    private String graduatedSchool;
    private String college;
    private String profession;
    private String clazz;
    private String nation;
    private String headImage;
    /**
     * Holds a province code, which is compared with Province.provinceCode when consumption is
     * summed by province.
     */
    private String province;
    private String city;
    private String birthday;
    private String build;
    private String floors;
    private String dormNumber;
    /**
     * label and affinityScoreName are not table columns. MyBatis-Plus leaves them out of SQL, so
     * they are only ever filled in memory.
     */
    @TableField(exist = false)
    private String[] label;
    @TableField(exist = false)
    private String[] affinityScoreName;
}
