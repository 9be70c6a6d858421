package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.CollegesInfo;

/**
 * 院系信息表的业务逻辑接口
 */
public interface CollegesInfoService extends IService<CollegesInfo> {

}
