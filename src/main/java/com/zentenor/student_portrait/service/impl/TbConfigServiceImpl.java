/*
 * Reads the configuration table. getTbConfig fetches the row whose key is term_start, which the
 * timetable code uses.
 */
package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.TbConfig;
import com.zentenor.student_portrait.mapper.TbConfigMapper;
import com.zentenor.student_portrait.service.TbConfigService;

import org.springframework.stereotype.Service;

/**
 * 配置表 服务实现类
 */
@Service
public class TbConfigServiceImpl extends ServiceImpl<TbConfigMapper, TbConfig> implements TbConfigService {

    /**
     * 开学日期的配置，cfgValue 形如 2024-2-26
     */
    @Override
    public TbConfig getTbConfig() {
        // With false, getOne returns the first of several matching rows instead of throwing, and
        // returns null when no row matches.
        return getOne(Wrappers.<TbConfig>lambdaQuery().eq(TbConfig::getCfgKey, "term_start"), false);
    }
}
