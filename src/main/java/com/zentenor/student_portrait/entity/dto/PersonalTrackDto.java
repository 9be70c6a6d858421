/*
 * Holds one point on a person's track: a place, a time and its coordinates.
 */
package com.zentenor.student_portrait.entity.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

/**
 * 个人轨迹点
 */
@Data
public class PersonalTrackDto {
    private String address;
    /**
     * Serialized as yyyy-MM-dd HH:mm:ss text in GMT+8, whatever the server's zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date time;
    private Double longitude;
    private Double latitude;
}
