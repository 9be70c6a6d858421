package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.response.BaseResponse;

/**
 * 校园人员表的业务逻辑接口
 */
public interface NewSchooluserService extends IService<NewSchooluser> {
    /**
     * 查询所有人员列表
     *
     * @param pageNum  页数
     * @param pageSize 数量
     * @param userName 身份证号或学号或名字,做模糊匹配
     */
    BaseResponse listSchoolUser(Integer pageNum, Integer pageSize, String userName);

    /**
     * 查询某个学号/身份证号的个人信息
     *
     * @param userId 学号/身份证号
     */
    BaseResponse getSchoolUser(String userId);

    /**
     * 获取绩点排名前10学生的学号和姓名
     */
    BaseResponse getTenStudent();

    /**
     * 获取全院系学生的绩点并且计算出平均绩点
     *
     * @param stage    学期
     * @param year     年
     * @param dw       单位
     * @param schoolAb 校区
     */
    BaseResponse getXq(String stage, String year, String dw, Integer schoolAb);
}
