/*
 * Builds a five-day class timetable for a student, starting today. DateTimeUtil turns the
 * term-start date from TbConfigService into today's teaching week, weekday and term number. Each
 * later day's teaching week and weekday are derived from those values and passed to the mapper
 * query.
 */
package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.TbCourseScheduling;
import com.zentenor.student_portrait.mapper.TbCourseSchedulingMapper;
import com.zentenor.student_portrait.service.TbConfigService;
import com.zentenor.student_portrait.service.TbCourseSchedulingService;
import com.zentenor.student_portrait.utils.DateTimeUtil;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 上课排课记录表 服务实现类
 */
@Service
public class TbCourseSchedulingServiceImpl extends ServiceImpl<TbCourseSchedulingMapper, TbCourseScheduling> implements TbCourseSchedulingService {

    /**
     * Source of the term_start date.
     */
    @Autowired
    TbConfigService tbConfigService;

    /**
     * 今天起5天的课表，每天一项：date 日期，week 星期几，list 当天的课
     */
    @Override
    public List<Map> getClasScheduling(String studentId) {
        Map<String, Integer> dateTime = DateTimeUtil.getDateTime(tbConfigService.getTbConfig().getCfgValue());
        int weeks = dateTime.get("weeks");
        int week = dateTime.get("week");
        List<Map> days = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // The weekday wraps from 7 back to 1, and the teaching week rises by one at the wrap.
            // With week 6 in teaching week 3, the five days are weekday 6 and 7 of week 3, then
            // weekday 1, 2 and 3 of week 4.
            int dayWeek = (week - 1 + i) % 7 + 1;
            int dayWeeks = weeks + (week - 1 + i) / 7;
            Map<String, Object> day = new HashMap<>();
            // The calendar date matching the same offset i.
            day.put("date", LocalDate.now().plusDays(i).toString());
            day.put("week", dayWeek);
            // Runs one query per day, all with the same term value xq.
            day.put("list", baseMapper.getClasScheduling(studentId, dayWeeks, dayWeek, dateTime.get("xq")));
            days.add(day);
        }
        return days;
    }
}
