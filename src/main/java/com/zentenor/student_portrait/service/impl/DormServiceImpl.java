/*
 * Creates dorm rows from student records: each distinct building, floor and dorm-number
 * combination whose dorm number has no dorm row yet is inserted, and the inserted rows are
 * returned.
 */
package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.Dorm;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.mapper.DormMapper;
import com.zentenor.student_portrait.service.DormService;
import com.zentenor.student_portrait.service.NewSchooluserService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 宿舍 服务实现类
 */
@Service
public class DormServiceImpl extends ServiceImpl<DormMapper, Dorm> implements DormService {

    @Autowired
    NewSchooluserService newSchooluserService;

    /**
     * 学生记录中的宿舍（楼栋、楼层、宿舍号），未保存的存为宿舍数据并返回
     */
    @Override
    public List<Dorm> saveDorm() {
        // Grouping by all three columns yields each combination once, with null or empty dorm
        // numbers excluded.
        List<NewSchooluser> users = newSchooluserService.list(Wrappers.<NewSchooluser>lambdaQuery()
                .select(NewSchooluser::getBuild, NewSchooluser::getFloors, NewSchooluser::getDormNumber)
                .isNotNull(NewSchooluser::getDormNumber).ne(NewSchooluser::getDormNumber, "")
                .groupBy(NewSchooluser::getBuild, NewSchooluser::getFloors, NewSchooluser::getDormNumber));
        List<Dorm> dorms = new ArrayList<>();
        for (NewSchooluser user : users) {
            // The check matches the dorm number alone and each save runs before the next check, so
            // if buildings 1 and 2 both have dorm 101, only the first is inserted.
            if (count(Wrappers.<Dorm>lambdaQuery().eq(Dorm::getDom, user.getDormNumber())) == 0) {
                Dorm dorm = new Dorm();
                dorm.setBuild(user.getBuild());
                dorm.setFloors(user.getFloors());
                dorm.setDom(user.getDormNumber());
                save(dorm);
                dorms.add(dorm);
            }
        }
        // Only rows created in this call are returned.
        return dorms;
    }
}
