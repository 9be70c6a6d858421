package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.Access;
import com.zentenor.student_portrait.mapper.AccessMapper;
import com.zentenor.student_portrait.service.AccessService;

import org.springframework.stereotype.Service;

/**
 * 校园门禁表 服务实现类
 */
@Service
public class AccessServiceImpl extends ServiceImpl<AccessMapper, Access> implements AccessService {
}
