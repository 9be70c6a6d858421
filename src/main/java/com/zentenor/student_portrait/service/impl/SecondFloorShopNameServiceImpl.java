package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.SecondFloorShopName;
import com.zentenor.student_portrait.mapper.SecondFloorShopNameMapper;
import com.zentenor.student_portrait.service.SecondFloorShopNameService;

import org.springframework.stereotype.Service;

/**
 * 二楼食堂商户名称表 服务实现类
 */
@Service
public class SecondFloorShopNameServiceImpl extends ServiceImpl<SecondFloorShopNameMapper, SecondFloorShopName> implements SecondFloorShopNameService {
}
