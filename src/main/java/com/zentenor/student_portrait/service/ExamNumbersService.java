package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.ExamNumbers;

/**
 * <p>
 * 准考证号 服务类
 * </p>
 *
 */
public interface ExamNumbersService extends IService<ExamNumbers> {

}
