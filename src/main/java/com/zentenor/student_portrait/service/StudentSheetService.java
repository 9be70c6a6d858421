package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.StudentSheet;

/**
 * <p>
 * 学生名单表 服务类
 * </p>
 *
 */
public interface StudentSheetService extends IService<StudentSheet> {

}
