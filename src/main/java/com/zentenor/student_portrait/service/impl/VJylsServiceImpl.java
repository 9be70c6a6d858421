/*
 * Turns a student's VJyls rows in a time range into track points for
 * FaceDiscernServiceImpl.getTrack. The lookup has three steps. The student's studentId is matched
 * to a VDzxxzlb row through dzzh, that row's dzbh is matched against tsbh in VJyls, and shsk
 * bounds the time.
 */
package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.entity.VDzxxzlb;
import com.zentenor.student_portrait.entity.VJyls;
import com.zentenor.student_portrait.entity.dto.PersonalTrackDto;
import com.zentenor.student_portrait.mapper.VJylsMapper;
import com.zentenor.student_portrait.service.NewSchooluserService;
import com.zentenor.student_portrait.service.VDzxxzlbService;
import com.zentenor.student_portrait.service.VJylsService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 极域记录 服务实现类
 */
@Service
public class VJylsServiceImpl extends ServiceImpl<VJylsMapper, VJyls> implements VJylsService {

    /**
     * Resolves the incoming id to a student and their studentId.
     */
    @Autowired
    NewSchooluserService newSchooluserService;

    /**
     * Maps the studentId to the row whose dzbh links to VJyls records.
     */
    @Autowired
    VDzxxzlbService vDzxxzlbService;

    /**
     * 学生在时间段内的上机记录：以学号找到读者编号，上线时刻为时间，客户端为地点
     */
    @Override
    public List<PersonalTrackDto> getDtos(String studentId, String start_Time, String end_Time) {
        List<PersonalTrackDto> dtos = new ArrayList<>();
        NewSchooluser schooluser = newSchooluserService.getById(studentId);
        // A missing student, or one without a studentId, yields an empty list rather than an
        // error, so the track simply lacks these points.
        if (ObjectUtils.isEmpty(schooluser) || ObjectUtils.isEmpty(schooluser.getStudentId())) {
            return dtos;
        }
        // With false, getOne takes the first of several matching rows instead of throwing.
        VDzxxzlb reader = vDzxxzlbService.getOne(Wrappers.<VDzxxzlb>lambdaQuery().eq(VDzxxzlb::getDzzh, schooluser.getStudentId()), false);
        if (ObjectUtils.isEmpty(reader)) {
            return dtos;
        }
        // SQL BETWEEN includes both ends of the range.
        List<VJyls> records = list(Wrappers.<VJyls>lambdaQuery()
                .eq(VJyls::getTsbh, reader.getDzbh())
                .between(VJyls::getShsk, start_Time, end_Time));
        for (VJyls record : records) {
            PersonalTrackDto dto = new PersonalTrackDto();
            // The address is the record's dzbh field, so a point gets coordinates only if a Coord
            // row has exactly that address.
            dto.setAddress(record.getDzbh());
            dto.setTime(record.getShsk());
            dtos.add(dto);
        }
        return dtos;
    }
}
