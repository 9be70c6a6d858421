/*
 * Every minute, a scheduled job reads one 1000-row page of the student sheet. For each student on
 * it, the job copies name, class, college, profession and student number onto the old- and
 * new-school user rows that have the same ID card. The field i holds the page number across runs:
 * xiugai advances it, then updateStudent loads and applies that page.
 */
package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.entity.OldSchooluser;
import com.zentenor.student_portrait.entity.StudentSheet;
import com.zentenor.student_portrait.mapper.StudentSheetMapper;
import com.zentenor.student_portrait.service.NewSchooluserService;
import com.zentenor.student_portrait.service.OldSchooluserService;
import com.zentenor.student_portrait.service.StudentSheetService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 学生名单表 服务实现类
 * </p>
 *
 */
@Service
public class StudentSheetServiceImpl extends ServiceImpl<StudentSheetMapper, StudentSheet> implements StudentSheetService {
    @Autowired
    OldSchooluserService oldSchooluserService;
    @Autowired
    NewSchooluserService newSchooluserService;

    /**
     * Page number of the last run, 0 before the first. Each run takes the next page, and the first
     * again after the last.
     */
    int i = 0;

    /**
     * Fires at second 0 of every minute, so a table of N pages is swept in about N minutes.
     */
    @Scheduled(cron = "0 0/1 * * * ? ")
    public void xiugai() {
        //每次循环所需要拿到记录数
        Page<StudentSheet> page = page(new Page<>(i, 1000));
        // This first query only supplies the page count; for example, 2500 rows at 1000 per page
        // give 3 pages.
        long pages = page.getPages();
        // With 3 pages, i goes 1, 2, 3, then 1 again.
        if (pages > i) {
            i++;
        } else {
            i = 1;
        }
        //调用每次拿去数据的方法
        updateStudent(i);
        System.out.println("i = " + i);
    }

    /**
     * The argument is used as the current page number, not as a size; each page holds up to 1000
     * rows.
     */
    public void updateStudent(int pageSize){
        //每次循环所需要拿到记录数
        Page<StudentSheet> page = page(new Page<>(pageSize, 1000));
        List<StudentSheet> records = page.getRecords();
        //循环赋值
        for (StudentSheet record : records) {
            String idCard = record.getIdCard();
            // A null result, when no old-school user has this ID card, makes isNotEmpty false and
            // skips the update.
            OldSchooluser one = oldSchooluserService.getOne(Wrappers.<OldSchooluser>lambdaQuery().eq(OldSchooluser::getIdCard, idCard));
            if (ObjectUtils.isNotEmpty(one)){
                // A fresh object carries only the id and the copied fields, so under
                // MyBatis-Plus's default null-skipping update the row's other columns keep their
                // values.
                OldSchooluser oldSchooluser = new OldSchooluser();
                oldSchooluser.setId(one.getId());
                oldSchooluser.setName(record.getName());
                oldSchooluser.setClazz(record.getClazz());
                oldSchooluser.setCollege(record.getCollege());
                oldSchooluser.setProfession(record.getProfession());
                // The student number goes into serialNumber here, but into studentId for the
                // new-school table.
                oldSchooluser.setSerialNumber(record.getStudentId());
                boolean b = oldSchooluserService.updateById(oldSchooluser);
                System.out.println("b = " + b);
            }
            // Checked apart from the old-school match, so one ID card can update rows in both
            // tables.
            NewSchooluser one1 = newSchooluserService.getOne(Wrappers.<NewSchooluser>lambdaQuery().eq(NewSchooluser::getIdCard, idCard));
            if (ObjectUtils.isNotEmpty(one1)){
                NewSchooluser newSchooluser = new NewSchooluser();
                newSchooluser.setId(one1.getId());
                newSchooluser.setName(record.getName());
                newSchooluser.setClazz(record.getClazz());
                newSchooluser.setCollege(record.getCollege());
                newSchooluser.setProfession(record.getProfession());
                newSchooluser.setStudentId(record.getStudentId());
                boolean b1 = newSchooluserService.updateById(newSchooluser);
                System.out.println("b1 = " + b1);
            }
        }
    }

}
