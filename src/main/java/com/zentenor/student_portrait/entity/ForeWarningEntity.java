/*
 * Row model for EasyExcel: each field becomes one string column, headed by its @ExcelProperty
 * text.
 */
package com.zentenor.student_portrait.entity;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ForeWarningEntity {

    @ExcelProperty("姓名")
    private String name;

    @ExcelProperty("学号")
    private String studentId;

    @ExcelProperty("专业")
    private String profession;

    @ExcelProperty("班级")
    private String clazz;

    /**
     * The time is kept as plain text, so no date parsing happens.
     */
    @ExcelProperty("时间")
    private String dateTime;

    @ExcelProperty("预警原因")
    private String warningReason;

    @ExcelProperty("备注")
    private String remark;

}
