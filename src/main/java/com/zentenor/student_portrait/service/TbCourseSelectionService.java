package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.TbCourseSelection;

/**
 * 学生选课表的业务逻辑接口
 */
public interface TbCourseSelectionService extends IService<TbCourseSelection> {

}
