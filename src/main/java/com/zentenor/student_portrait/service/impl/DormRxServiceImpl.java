package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.DormRx;
import com.zentenor.student_portrait.mapper.DormRxMapper;
import com.zentenor.student_portrait.service.DormRxService;

import org.springframework.stereotype.Service;

/**
 * DormRx 表 服务实现类
 */
@Service
public class DormRxServiceImpl extends ServiceImpl<DormRxMapper, DormRx> implements DormRxService {
}
