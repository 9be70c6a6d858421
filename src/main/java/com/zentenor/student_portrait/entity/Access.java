/*
 * Maps one row of the access table for MyBatis-Plus: each field is bound to its column by
 * annotation, and Lombok generates the accessors plus an empty and an all-fields constructor.
 */
package com.zentenor.student_portrait.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@TableName("access")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Access {
    @TableId("access_id")
    @NotNull(message = "门禁记录ID格式错误！")
    private Long accessId;

    @TableField("access_address")
    @NotBlank(message = "门禁记录地址不能为空！")
    private String accessAddress;

    /**
     * Jackson writes and reads this as yyyy-MM-dd HH:mm:ss in GMT+8, whatever the server's own
     * time zone.
     */
    @TableField("access_time")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss", timezone="GMT+8")
    private Date accessTime;

    @TableField("access_event")
    private String accessEvent;

    @TableField("card_number")
    private String cardNumber;

    @TableField("group_name")
    private String groupName;
}
