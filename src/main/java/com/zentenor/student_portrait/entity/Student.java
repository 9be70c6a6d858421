/*
 * Maps one row of the student table through MyBatis-Plus, supplies Excel column headings through
 * EasyPoi, and requires a non-empty name, admission ticket number and ID card number when
 * validated.
 */
package com.zentenor.student_portrait.entity;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import javax.validation.constraints.NotEmpty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @param studentId    主键
 * @param studentName  学生姓名
 * @param studentNTS   考试准考证号
 * @param studentIdCard  学生身份证
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
@TableName("student")
public class Student implements Serializable {

    /**
     * A fixed value keeps serialized instances compatible as the class changes.
     */
    private static final long serialVersionUID = 6654802207729407762L;

    /**
     * Every field names its column explicitly because the lowercase column names have no
     * underscores, so the default camel-case mapping would not find them.
     */
    @TableId(value = "studentid")
    private Integer studentId;

    @Excel(name = "姓名", width = 25)
    @TableField(value = "studentname")
    @NotEmpty(message = "姓名不能为空")
    private String studentName;

    @Excel(name = "准考证号", width = 35)
    @TableField(value = "studentnts")
    @NotEmpty(message = "准考证号不能为空")
    private String studentNTS;

    @Excel(name = "身份证号", width = 35)
    @TableField(value = "studentidcard")
    @NotEmpty(message = "身份证号不能为空")
    private String studentIdCard;

}
