package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.TbConfig;

/**
 * 配置表的业务逻辑接口
 */
public interface TbConfigService extends IService<TbConfig> {

    /**
     * 获取配置
     */
    TbConfig getTbConfig();
}
