package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.Coord;

/**
 * 刷脸考勤图片坐标表的业务逻辑接口
 */
public interface CoordService extends IService<Coord> {

}
