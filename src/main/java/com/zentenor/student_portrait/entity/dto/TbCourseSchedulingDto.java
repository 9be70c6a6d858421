package com.zentenor.student_portrait.entity.dto;

import lombok.Data;

/**
 * 推送显示内容
 */
@Data
public class TbCourseSchedulingDto {
    // 名字
    private String pushXm;
    // 节次
    private String pushJc;
    // 课程名称
    private String pushKcmc;
    // 周几
    private String pushZj;
}
