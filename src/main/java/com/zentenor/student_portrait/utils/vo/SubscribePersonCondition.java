/*
 * Pairs a LibIDNum count with a list of LibID wrappers.
 */
package com.zentenor.student_portrait.utils.vo;

import java.util.List;

import lombok.Data;

@Data
public class SubscribePersonCondition {
    private Integer LibIDNum;
    private List<LibID> LibIDList;
}
