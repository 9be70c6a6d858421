package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.VJyls;
import com.zentenor.student_portrait.entity.dto.PersonalTrackDto;

import java.util.List;

/**
 * VJyls 表的业务逻辑接口
 */
public interface VJylsService extends IService<VJyls> {

    /**
     * 个人轨迹
     *
     * @param studentId 学生Id
     * @return 轨迹列表
     */
    public List<PersonalTrackDto> getDtos(String studentId, String start_Time, String end_Time);
}
