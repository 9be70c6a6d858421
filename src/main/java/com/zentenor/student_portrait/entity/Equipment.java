/*
 * Maps rows of the equipment table to a MyBatis-Plus entity, with Lombok generating accessors,
 * equals/hashCode, toString and both constructors.
 */
package com.zentenor.student_portrait.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@ToString
@Data
@TableName(value = "equipment")
public class Equipment {


    /**
     * The primary key is the string column equipment_id, so ids are text rather than numbers.
     */
    @TableId(value = "equipment_id")
    private String equipmentId;
    @TableField(value = "equipment_name")
    private String equipmentName;

    @TableField(value = "equipment_type")
    private String equipmentType;

    @TableField(value = "equipment_statu")
    private String equipmentStatu;

    @TableField(value = "equipment_address")
    private String equipmentAddress;
}
