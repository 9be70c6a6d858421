/*
 * Plain value holder for fourteen string and integer fields with no persistence annotations;
 * Lombok generates accessors, equals, hashCode and toString over all fields, and boxed Integers
 * may be null.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class VDzxxzlb {
    private String dzbh;

    private String dzzh;

    private String dzzhangh;

    private String dzxm;

    private Integer xb;

    private String dwmc;

    private String yxmc;

    private String bjmc;

    private String zymc;

    private Integer dzlx;

    private String bzrq;

    private Integer dzzt;

    private String gxri;

    private String zy;

}
