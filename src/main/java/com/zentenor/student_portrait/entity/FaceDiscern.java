/*
 * MyBatis-Plus entity for the facediscern table, with one row per recorded event holding its
 * place, time, person and picture columns; Lombok supplies accessors and both constructors.
 */
package com.zentenor.student_portrait.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.Date;

@AllArgsConstructor
@NoArgsConstructor
@ToString
@Data
@TableName(value = "facediscern")
public class FaceDiscern {


    /**
     * Column names keep the mixed-case faceDiscern_ prefix, so mapping relies on these explicit
     * annotations, not on naming conventions.
     */
    @TableId(value = "faceDiscern_id")
    private Long facediscernId;
    @TableField(value = "faceDiscern_address")
    private String facediscernAddress;
    /**
     * Jackson writes and reads this Date as yyyy-MM-dd HH:mm:ss in GMT+8, whatever the server's
     * zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @TableField(value = "faceDiscern_time")
    private Date facediscernTime;

    @TableField(value = "faceDiscern_event")
    private String facediscernEvent;

    @TableField(value = "shooluser_id")
    private String shooluserId;
    @TableField(value = "faceDiscern_type")
    private String facediscernType;
    @TableField(value = "faceRecord_type")
    private String faceRecordType;
    @TableField(value = "dorm_number")
    private String dormNumber;
    @TableField(value = "name")
    private String name;
    @TableField(value = "picture_scene")
    private String pictureScene;
}
