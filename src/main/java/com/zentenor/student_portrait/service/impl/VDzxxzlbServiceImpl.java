package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.VDzxxzlb;
import com.zentenor.student_portrait.mapper.VDzxxzlbMapper;
import com.zentenor.student_portrait.service.VDzxxzlbService;

import org.springframework.stereotype.Service;

/**
 * 走读信息表 服务实现类
 */
@Service
public class VDzxxzlbServiceImpl extends ServiceImpl<VDzxxzlbMapper, VDzxxzlb> implements VDzxxzlbService {
}
