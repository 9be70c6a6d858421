/*
 * Entity for one row of the course selection table, mapped through MyBatis-Plus. Lombok generates
 * getters, setters, equals, hashCode and toString, and chained accessors make each setter return
 * this, so a row can be filled in one expression. Every pushed value is kept as a String, and the
 * two operation fields record what kind of change a row carries and when.
 */
package com.zentenor.student_portrait.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 选课表
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ApiModel(value = "TbCourseSelection对象", description = "选课表")
public class TbCourseSelection implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With IdType.AUTO the database's auto-increment supplies this value, so it is normally left
     * null before insert.
     */
    @ApiModelProperty(value = "主键id，优化查询用的，无需推送")
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    @ApiModelProperty(value = "序号")
    private String pushId;

    @ApiModelProperty(value = "学号")
    private String pushXh;

    @ApiModelProperty(value = "姓名")
    private String pushXm;

    @ApiModelProperty(value = "课程编号")
    private String pushKcbh;

    @ApiModelProperty(value = "课程名称")
    private String pushKcmc;

    @ApiModelProperty(value = "教学班id（选课课号）")
    private String pushJxbid;

    @ApiModelProperty(value = "教学班名称")
    private String pushJxbmc;

    @ApiModelProperty(value = "学年")
    private String pushXn;

    @ApiModelProperty(value = "学期")
    private String pushXq;

    @ApiModelProperty(value = "老师工号")
    private String pushJsgh;

    @ApiModelProperty(value = "老师姓名")
    private String pushJsxm;


    /**
     * Explicitly mapped to an upper-case column name instead of one derived from the field name.
     */
    @ApiModelProperty(value = "操作类型：new、changed、deleted")
    @TableField(value = "OPERATION_TYPE")
    private String operationType;

    @ApiModelProperty(value = "操作时间")
    @TableField(value = "OPERATION_TIME")
    private Date operationTime;

}
