package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.Province;
import com.zentenor.student_portrait.mapper.ProvinceMapper;
import com.zentenor.student_portrait.service.ProvinceService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 省份表  服务实现类
 * </p>
 *
 */
@Service
public class ProvinceServiceImpl extends ServiceImpl<ProvinceMapper, Province> implements ProvinceService {

}
