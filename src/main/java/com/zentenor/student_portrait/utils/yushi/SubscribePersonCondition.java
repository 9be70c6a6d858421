/*
 * Holds the person filter nested inside a subscription request, a library count and library ID
 * list, with Lombok accessors.
 */
package com.zentenor.student_portrait.utils.yushi;

import com.zentenor.student_portrait.utils.vo.LibID;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class SubscribePersonCondition {
    // 信息库数目
    private Integer LibIDNum;

    // 人员信息库列表
    private List<LibID> LibIDList;
}
