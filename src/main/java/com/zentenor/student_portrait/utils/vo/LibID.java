/*
 * Wraps one integer library ID; Lombok @Data generates its accessors.
 */
package com.zentenor.student_portrait.utils.vo;

import lombok.Data;

@Data
public class LibID {
    private Integer LibID;
}
