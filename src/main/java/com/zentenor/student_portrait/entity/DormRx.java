/*
 * Lombok @Data bean holding an integer id and four string fields; no table mapping.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

@Data
public class DormRx {
    private Integer id;
    private String build;
    private String floors;
    private String dom;
    private String addrId;
}
