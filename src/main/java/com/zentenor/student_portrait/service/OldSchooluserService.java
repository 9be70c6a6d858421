package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.entity.OldSchooluser;

/**
 * 旧人员表的业务逻辑接口,用于全量导入到新人员表
 */
public interface OldSchooluserService extends IService<OldSchooluser> {
    /**
     * 全量导入到新人员表
     *
     * @param pageSize 每页数量
     */
    Boolean addNewSchooluser(Integer pageSize);

    /**
     * 将旧的人员表数据转换新人员表数据
     * @param oldSchooluser 旧人员数据
     * @return 新人员数据
     */
    NewSchooluser getNewSchoolUser(OldSchooluser oldSchooluser);

}
