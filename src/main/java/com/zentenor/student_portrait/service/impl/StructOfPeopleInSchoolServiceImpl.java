/*
 * Gives access to the in-school personnel structure table through MyBatis-Plus, adding getId to
 * fetch one row by primary key.
 */
package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.StructOfPeopleInSchool;
import com.zentenor.student_portrait.mapper.StructOfPeopleInSchoolMapper;
import com.zentenor.student_portrait.service.StructOfPeopleInSchoolService;

import org.springframework.stereotype.Service;

/**
 * 校内人员结构表 服务实现类
 */
@Service
public class StructOfPeopleInSchoolServiceImpl extends ServiceImpl<StructOfPeopleInSchoolMapper, StructOfPeopleInSchool> implements StructOfPeopleInSchoolService {

    @Override
    public StructOfPeopleInSchool getId(Integer id) {
        // Delegates to MyBatis-Plus getById, so an unknown id gives null.
        return getById(id);
    }
}
