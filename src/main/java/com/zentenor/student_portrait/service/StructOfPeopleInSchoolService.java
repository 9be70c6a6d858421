package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.StructOfPeopleInSchool;

/**
 * 校内人员结构表的业务逻辑接口
 */
public interface StructOfPeopleInSchoolService extends IService<StructOfPeopleInSchool> {

    /**
     * 根据id查询人员结构信息
     *
     * @param consume id
     */
    StructOfPeopleInSchool getId(Integer consume);
}
