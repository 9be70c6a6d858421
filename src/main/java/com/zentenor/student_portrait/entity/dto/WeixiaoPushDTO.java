/*
 * Plain holder of five strings, with getters, setters, equals, hashCode and toString generated by
 * Lombok @Data.
 */
package com.zentenor.student_portrait.entity.dto;

import lombok.Data;

@Data
public class WeixiaoPushDTO {
    private String app_key;
    private String app_secret;
    private String school_code;
    private String event;
    private String raw_data;
}
