/*
 * Lombok data holder for a named capacity with its units, timestamp and school user id.
 */
package com.zentenor.student_portrait.entity;

import java.util.Date;

import lombok.Data;

@Data
public class Capacity {
    private Integer id;
    private String capacityName;
    private String units;
    private Date dateTime;
    private String schooluserId;

}
