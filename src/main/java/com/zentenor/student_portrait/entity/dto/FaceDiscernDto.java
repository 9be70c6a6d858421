/*
 * Carries a school user id and that user's face-scan count.
 */
package com.zentenor.student_portrait.entity.dto;

import lombok.Data;

/**
 * 刷脸次数
 */
@Data
public class FaceDiscernDto {
    private String schoolUserID;
    private Long count;
}
