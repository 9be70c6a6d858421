/*
 * MyBatis-Plus entity for the hotwater table, with Lombok generating accessors, constructors and
 * toString; each field names its column explicitly.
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
@TableName(value = "hotwater")
public class HotWater {


    @TableId(value = "hotWater_id")
    private Long hotwaterId;

    @TableField(value = "hotWater_address")
    private String hotwaterAddress;

    /**
     * Jackson writes and reads this Date as yyyy-MM-dd HH:mm:ss in GMT+8.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @TableField(value = "hotWater_time")
    private Date hotwaterTime;

    @TableField(value = "hotWater_event")
    private String hotwaterEvent;

    @TableField(value = "card_number")
    private String cardNumber;
    /**
     * The amount is held as a string, so any arithmetic must parse it first.
     */
    @TableField(value = "hotwater_amount")
    private String hotwaterAmount;
}
