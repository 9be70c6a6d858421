package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.Access;

/**
 * 校园门禁表的业务逻辑接口
 */
public interface AccessService extends IService<Access> {

}
