/*
 * Holds, for one student id, another person's name and a count of their co-appearances.
 */
package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * 亲密度：学生与另一人同时出现的次数
 */
@Data
public class AffinityScore {
    private Integer id;
    private String schooluserId;
    private String name;
    private Integer count;
}
