/*
 * Builds and serves student warning records. Scheduled jobs scan face-recognition, door-access,
 * canteen-consumption, dormitory utility and hot-water data, turn matching rows into Forewarning
 * records and save them, while two query methods page through the stored records for display. The
 * daily jobs run at fixed minutes in hours 21, 22 and 23 over the window from yesterday 00:00:00
 * to today 00:00:00, so each job sees the same data three times a night. Before each save, a
 * lookup on name (or, for hot water, student id) plus timestamp and reason skips records already
 * stored, so the repeat runs add nothing. The monthly jobs look back one month and stamp their
 * records at 01:01:01 on the first of a month.
 */
package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.Access;
import com.zentenor.student_portrait.entity.ColdWater;
import com.zentenor.student_portrait.entity.Consume;
import com.zentenor.student_portrait.entity.Electricity;
import com.zentenor.student_portrait.entity.FaceDiscern;
import com.zentenor.student_portrait.entity.Forewarning;
import com.zentenor.student_portrait.entity.HotWater;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.entity.dto.ForewarningDto;
import com.zentenor.student_portrait.mapper.ForewarningMapper;
import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.response.enums.StatusEnum;
import com.zentenor.student_portrait.service.AccessService;
import com.zentenor.student_portrait.service.ColdWaterService;
import com.zentenor.student_portrait.service.ConsumeService;
import com.zentenor.student_portrait.service.ElectricityService;
import com.zentenor.student_portrait.service.FaceDiscernService;
import com.zentenor.student_portrait.service.ForewarningService;
import com.zentenor.student_portrait.service.HotWaterService;
import com.zentenor.student_portrait.service.NewSchooluserService;
import com.zentenor.student_portrait.utils.DateUtils;
import com.zentenor.student_portrait.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * Extending ServiceImpl over ForewarningMapper supplies the page, save and baseMapper members used
 * below, all acting on the Forewarning table.
 */
@Service
public class ForewarningServiceImpl extends ServiceImpl<ForewarningMapper, Forewarning> implements ForewarningService {

    /**
     * Source of door-access events, keyed by card number. The access jobs also use the card number
     * as the NewSchooluser id.
     */
    @Autowired
    AccessService accessService;

    @Autowired
    FaceDiscernService faceDiscernService;

    @Autowired
    ConsumeService consumeService;

    @Autowired
    ElectricityService electricityService;

    @Autowired
    ColdWaterService coldWaterService;

    @Autowired
    HotWaterService hotWaterService;

    /**
     * Fills name, student id, profession and class on each warning. It is looked up by the face
     * record's user id, the access card number or the consume id card, depending on the job.
     */
    @Autowired
    NewSchooluserService newSchooluserService;

    /**
     * Returns one page of stored warnings whose timestamp lies in the given range, optionally
     * narrowed by a keyword. A blank range defaults to the same yesterday-to-today window the
     * nightly jobs use.
     */
    @Override
    public BaseResponse getgetForewarning(String keyWord,String startTime,String endTime,Integer page,Integer size) {

        if (ObjectUtils.isEmpty(startTime)){
            startTime = getStartTime();
        }

        if (ObjectUtils.isEmpty(endTime)){
            endTime = getEndTime();
        }


        // A null or non-positive page becomes 1, and a null or non-positive size becomes 10. For
        // example, page 0 with size null queries page 1 of 10 rows.
        if (ObjectUtils.isEmpty(page)||page<1){
            page = 1;
        }
        if (ObjectUtils.isEmpty(size)||size<1){
            size = 10;
        }

        // 按时间区间分页查询，关键字匹配姓名、学号、专业、班级或预警原因
        Page<Forewarning> forewarningPage = page(new Page<>(page, size), Wrappers.<Forewarning>lambdaQuery()
                .between(Forewarning::getDateTime,startTime,endTime)
                .like(ObjectUtils.isNotEmpty(keyWord), Forewarning::getName, keyWord).or()
                .between(Forewarning::getDateTime,startTime,endTime)
                .like(ObjectUtils.isNotEmpty(keyWord), Forewarning::getStudentId, keyWord).or()
                .between(Forewarning::getDateTime,startTime,endTime)
                .like(ObjectUtils.isNotEmpty(keyWord), Forewarning::getProfessionName, keyWord).or()
                .between(Forewarning::getDateTime,startTime,endTime)
                .like(ObjectUtils.isNotEmpty(keyWord), Forewarning::getClazz, keyWord).or()
                .between(Forewarning::getDateTime,startTime,endTime)
                .like(ObjectUtils.isNotEmpty(keyWord), Forewarning::getWarningReason, keyWord)
        );

        return BaseResponse.ok(StatusEnum.SUCCESS, forewarningPage);
    }

    /**
     * Pages one user's warnings newest first and returns them as DTOs carrying the timestamp as
     * text.
     */
    @Override
    public BaseResponse getEarlyWarning(String id, Integer page,Integer size) {

        // Page and size are normalised before the id check, but a missing id still ends the call
        // with a FAIL response and no query.
        if (ObjectUtils.isEmpty(page)||page<1){
            page = 1;
        }

        if (ObjectUtils.isEmpty(size)||size<1){
            size = 10;
        }
        if (ObjectUtils.isEmpty(id)){
            return BaseResponse.error(StatusEnum.FAIL,"参数异常");
        }
        LambdaQueryWrapper<Forewarning> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(Forewarning::getSchooluserId, id).orderByDesc(Forewarning::getDateTime);
        Page<Forewarning> page1 = page(new Page<>(page, size), wrapper);
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between requests.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Forewarning> records = page1.getRecords();

        ArrayList<ForewarningDto> forewarningDtos = new ArrayList<>();
        for (Forewarning record : records) {
            ForewarningDto forewarningDto = new ForewarningDto();
            // Copies the same-named properties, then adds the "yyyy-MM-dd HH:mm:ss" text of
            // dateTime as the DTO's time. For example, a record stamped 21:06:05 gets a time
            // string ending in "21:06:05".
            BeanUtils.copyProperties(record, forewarningDto);
            Date dateTime = record.getDateTime();
            String format = sdf.format(dateTime);
            forewarningDto.setTime(format);
            forewarningDtos.add(forewarningDto);
        }
        Page<ForewarningDto> dtoPage = new Page<>();
        // Carries the paging metadata over to the DTO page. The records are set afterwards, so the
        // DTO list is what the response holds, whatever the copy put there.
        BeanUtils.copyProperties(page1, dtoPage);
        dtoPage.setRecords(forewarningDtos);
        return BaseResponse.ok(StatusEnum.SUCCESS, dtoPage);
    }

    /**
     * Runs at 21:06, 22:06 and 23:06 every day. It flags users whose last north-gate face record
     * in yesterday's window is an exit, meaning they left and did not come back.
     */
    @Scheduled(cron = "0 6 21,22,23 ? * ? ")
    public void addForewarning() {
        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        // Midnight today minus one day gives the start, and midnight today gives the end. The
        // pattern drops fractions of a second, so a run at 21:06 queries yesterday 00:00:00
        // through today 00:00:00.
        LocalDateTime start = now.withHour(0).withMinute(0).withSecond(0);
        String startTime = start.minusDays(1).format(pattern);
        LocalDateTime end = now.withHour(0).withMinute(0).withSecond(0);
        String endTime = end.format(pattern);
        // 获取关于出校时间查询
        List<FaceDiscern> faceDiscerns = faceDiscernService.list(Wrappers.<FaceDiscern>lambdaQuery()
                .between(FaceDiscern::getFacediscernTime,startTime,endTime)
                .eq(FaceDiscern::getFacediscernAddress,"北校门出口")
                .select(FaceDiscern::getShooluserId)
                .groupBy(FaceDiscern::getShooluserId));

        if (ObjectUtils.isNotEmpty(faceDiscerns)&&faceDiscerns.size()>0){
            // 判断每个用户的最后一次出校是否未归
            for (FaceDiscern faceDiscern : faceDiscerns) {
                // The prefix match on the gate name picks up both entry and exit records for this
                // user, newest first. Element 0 is therefore their last gate event.
                List<FaceDiscern> faceDiscerns1 = faceDiscernService.list(Wrappers.<FaceDiscern>lambdaQuery()
                        .between(FaceDiscern::getFacediscernTime, startTime, endTime)
                        .likeRight(FaceDiscern::getFacediscernAddress, "北校门")
                        .eq(FaceDiscern::getShooluserId, faceDiscern.getShooluserId())
                        .orderByDesc(FaceDiscern::getFacediscernTime));
                if (ObjectUtils.isNotEmpty(faceDiscerns1)&&faceDiscerns1.size()>0){
                    FaceDiscern faceDiscern1 = faceDiscerns1.get(0);
                    // Only an exit as the last event raises a warning. A later entry record means
                    // the user came back.
                    if ("北校门出口".equals(faceDiscern1.getFacediscernAddress())){
                        Forewarning forewarning = new Forewarning();
                        forewarning.setWarningReason("出校未归");
                        String name = faceDiscern1.getName();
                        forewarning.setName(faceDiscern1.getName());

                        Date date = faceDiscern1.getFacediscernTime();
                        forewarning.setDateTime(faceDiscern1.getFacediscernTime());
                        String shooluserId = faceDiscern1.getShooluserId();
                        NewSchooluser newSchooluser = newSchooluserService.getOne(Wrappers.<NewSchooluser>lambdaQuery().eq(NewSchooluser::getId, shooluserId));
                        String profession = newSchooluser.getProfession();
                        forewarning.setProfessionName(profession);
                        String studentId = newSchooluser.getStudentId();
                        forewarning.setStudentId(studentId);
                        String clazz = newSchooluser.getClazz();
                        forewarning.setClazz(clazz);
                        forewarning.setSchooluserId(shooluserId);
                        forewarning.setRemark("异常");

                        // Keyed on the face record's name, the exit time and the reason. A rerun
                        // at 22:06 or 23:06 finds the row saved at 21:06 and saves nothing.
                        Boolean exists = queryForewarningExists(name, date, "出校未归");
                        if (!exists){
                            save(forewarning);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs at minute 8 of hours 21 to 23. It repeats the exit-without-return check on door-access
     * events, one card number per user.
     */
    @Scheduled(cron = "0 8 21,22,23 ? * ? ")
    public void saveForewarningAccess() {

        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = now.withHour(0).withMinute(0).withSecond(0);
        String startTime = start.minusDays(1).format(pattern);
        LocalDateTime end = now.withHour(0).withMinute(0).withSecond(0);
        String endTime = end.format(pattern);
        // 获取关于出校时间查询
        List<Access> accessList = accessService.list(Wrappers.<Access>lambdaQuery()
                .between(Access::getAccessTime, startTime, endTime)
                .eq(Access::getAccessEvent, "门禁出口")
                .select(Access::getCardNumber)
                .groupBy(Access::getCardNumber));

        // 判断今天有无出校情况
        if (ObjectUtils.isNotEmpty(accessList)&&accessList.size()>0){
            // 判断每个用户的最后一次出校是否未归
            for (Access access : accessList) {
                String cardNumber = access.getCardNumber();
                // The prefix match collects every door event of this card in the window, newest
                // first, so element 0 is the card's last event.
                List<Access> accesses1 = accessService.list(Wrappers.<Access>lambdaQuery()
                        .between(Access::getAccessTime, startTime, endTime)
                        .likeRight(Access::getAccessEvent, "门禁")
                        .eq(Access::getCardNumber, cardNumber)
                        .orderByDesc(Access::getAccessTime));
                if (ObjectUtils.isNotEmpty(access)&&accesses1.size()>0){
                    Access access1 = accesses1.get(0);
                    if ("门禁出口".equals(access1.getAccessEvent())){
                        // The card number doubles as the NewSchooluser id. The name comes from
                        // that record, unlike the face-based job, which takes it from the face
                        // record.
                        NewSchooluser newSchooluser = newSchooluserService.getOne(Wrappers.<NewSchooluser>lambdaQuery().eq(NewSchooluser::getId, cardNumber));
                        Forewarning forewarning = new Forewarning();
                        forewarning.setWarningReason("出校未归");
                        String name = newSchooluser.getName();
                        forewarning.setName(name);

                        Date date = access1.getAccessTime();
                        forewarning.setDateTime(date);

                        String profession = newSchooluser.getProfession();
                        forewarning.setProfessionName(profession);
                        String studentId = newSchooluser.getStudentId();
                        forewarning.setStudentId(studentId);
                        String clazz = newSchooluser.getClazz();
                        forewarning.setClazz(clazz);
                        forewarning.setSchooluserId(cardNumber);
                        forewarning.setRemark("异常");

                        Boolean exists = queryForewarningExists(name, date, "出校未归");
                        if (!exists){
                            save(forewarning);
                        }
                    }
                }
            }
        }

    }


    /**
     * Runs at minute 12 of hours 21 to 23. It turns every canteen payment of 30 or more in
     * yesterday's window into its own warning.
     */
    @Scheduled(cron = "0 12 21,22,23 * * ? ")
    public void saveForewarningConsume() {
        String startTime = getStartTime();
        String endTime = getEndTime();

        // Each qualifying transaction is a separate row, so a student with two payments of 30 or
        // more at different times gets two warnings.
        List<Consume> consumeList = consumeService.list(Wrappers.<Consume>lambdaQuery().between(Consume::getConsumeTime, startTime, endTime).ge(Consume::getConsumeAmount, 30));
        if (ObjectUtils.isNotEmpty(consumeList)&&consumeList.size()>0) {
            for (Consume consume : consumeList) {
                String schoolId = consume.getIdCard();
                NewSchooluser schooluser = newSchooluserService.getById(schoolId);
                String name = schooluser.getName();
                String studentId = schooluser.getStudentId();
                String profession = schooluser.getProfession();
                String clazz = schooluser.getClazz();
                Date consumeTime = consume.getConsumeTime();
                Forewarning forewarning = new Forewarning();
                forewarning.setName(name);
                forewarning.setStudentId(studentId);
                forewarning.setProfessionName(profession);
                forewarning.setClazz(clazz);
                forewarning.setDateTime(consumeTime);
                forewarning.setWarningReason("食堂消费过高");
                // The remark is the amount followed by the yuan sign. For example, a 45 payment
                // gives "45元".
                forewarning.setRemark(consume.getConsumeAmount()+"元");
                forewarning.setSchooluserId(schoolId);

                // The payment time is part of the key, so only the same transaction seen on a
                // later run is skipped.
                Boolean exists = queryForewarningExists(name, consumeTime, "食堂消费过高");
                if (!exists){
                    save(forewarning);
                }

            }
        }
        LogUtils.logInfo(new Date());
    }


    /**
     * Runs at minute 14 of hours 21 to 23. It flags dormitory-area face records and door events
     * from 22:00 yesterday up to midnight.
     */
    @Scheduled(cron = "0 14 21,22,23 ? * ? ")
    public void saveForewarningDormAccess() {

        String startTime = getStartTime();
        String endTime = getEndTime();
        // 前一天22点
        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        // Yesterday at 22:00:00 is the late-return cutoff. A run at 21:14 therefore covers
        // yesterday 22:00:00 through today 00:00:00.
        LocalDateTime date = now.withHour(22).withMinute(0).withSecond(0);
        String dateTime = date.minusDays(1).format(pattern);
        // Every face record whose address contains the dormitory-building word becomes a warning.
        // There is no grouping, so one student can get several warnings.
        List<FaceDiscern> faceDiscerns = faceDiscernService.list(Wrappers.<FaceDiscern>lambdaQuery()
                .between(FaceDiscern::getFacediscernTime, dateTime, endTime)
                .like(FaceDiscern::getFacediscernAddress, "学生"));
        if (ObjectUtils.isNotEmpty(faceDiscerns)&&faceDiscerns.size()>0) {
            for (FaceDiscern faceDiscern : faceDiscerns) {
                String shooluserId = faceDiscern.getShooluserId();
                NewSchooluser schooluser = newSchooluserService.getById(shooluserId);
                String name = schooluser.getName();
                String studentId = schooluser.getStudentId();
                String profession = schooluser.getProfession();
                String clazz = schooluser.getClazz();
                Date facediscernTime = faceDiscern.getFacediscernTime();
                Forewarning forewarning = new Forewarning();
                forewarning.setName(name);
                forewarning.setStudentId(studentId);
                forewarning.setProfessionName(profession);
                forewarning.setClazz(clazz);
                forewarning.setDateTime(facediscernTime);
                forewarning.setWarningReason("归寝异常");
                forewarning.setSchooluserId(shooluserId);
                forewarning.setRemark("异常");

                Boolean exists = queryForewarningExists(name, facediscernTime, "归寝异常");
                if (!exists){
                    save(forewarning);
                }
            }
        }

        // The ge condition on the 22:00 cutoff narrows the day window, so only events from the
        // last two hours of yesterday at addresses containing the dormitory word are taken.
        List<Access> accesses = accessService.list(Wrappers.<Access>lambdaQuery()
                .between(Access::getAccessTime, startTime, endTime)
                .ge(Access::getAccessTime, dateTime)
                .like(Access::getAccessAddress,"宿舍"));
        if (ObjectUtils.isNotEmpty(accessService)&&accesses.size()>0) {
            for (Access access : accesses) {
                String shooluserId = access.getCardNumber();
                NewSchooluser schooluser = newSchooluserService.getById(shooluserId);
                String name = schooluser.getName();
                String studentId = schooluser.getStudentId();
                String profession = schooluser.getProfession();
                String clazz = schooluser.getClazz();
                Date accessTime = access.getAccessTime();
                Forewarning forewarning = new Forewarning();
                forewarning.setName(name);
                forewarning.setStudentId(studentId);
                forewarning.setProfessionName(profession);
                forewarning.setClazz(clazz);
                forewarning.setDateTime(accessTime);
                forewarning.setWarningReason("归寝异常");
                forewarning.setSchooluserId(shooluserId);
                forewarning.setRemark("异常");

                // Both loops use the same reason text, so a face record and a door event at the
                // exact same time for one name save only one row.
                Boolean exists = queryForewarningExists(name, accessTime, "归寝异常");
                if (!exists){
                    save(forewarning);
                }
            }
        }
    }


    /**
     * Runs at 23:20 on the first of each month. It flags the 100 dormitories with the highest
     * cold-water total for the previous month.
     */
    @Scheduled(cron = "0 20 23 1 * ? ")
    public void saveForewarningColdWater() {
        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyy-MM");
        LocalDateTime now = LocalDateTime.now();
        // The data time is matched as a "yyyy-MM" string, so a run in any month queries the month
        // before it.
        String date = now.minusMonths(1).format(pattern);
        List<ColdWater> coldWaterList = coldWaterService.list(Wrappers.<ColdWater>lambdaQuery().eq(ColdWater::getDataTime, date).orderByDesc(ColdWater::getTotalMoney));
        // The list is sorted by total descending, and the loop stops at 100 or at the list's end,
        // whichever comes first. A list of 40 rows yields 40 warnings.
        for (int i = 0; i < 100 && i < coldWaterList.size(); i++) {
            ColdWater coldWater = coldWaterList.get(i);

            Forewarning forewarning = new Forewarning();
            String dom = coldWater.getDom();
            // The dormitory value is stored in the name field, and no student fields or user id
            // are set.
            forewarning.setName(dom);
            DateTimeFormatter pattern1 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            // The stamp is the current month's first day at 01:01:01. Every row of one run shares
            // it, so a rerun that month is caught by the existence check.
            LocalDateTime monthStart = now.withDayOfMonth(1).withHour(1).withMinute(1).withSecond(1);
            String dateTime = monthStart.format(pattern1);
            Date date1 = null;
            try {
                date1 = DateUtils.stringToDate(dateTime);
            } catch (Exception e) {
                // A parse failure aborts the whole job at this row. Rows saved before it remain
                // saved.
                throw new RuntimeException(e);
            }
            forewarning.setDateTime(date1);
            forewarning.setWarningReason("冷水消费异常");
            forewarning.setRemark(coldWater.getTotalMoney()+"元");
            Boolean exists = queryForewarningExists(dom, date1, "冷水消费异常");
            if (!exists){
                save(forewarning);
            }
        }
    }

    /**
     * Runs at 23:25 on the first of each month. It applies the same top-100 rule to previous-month
     * electricity totals, storing the dormitory as the name.
     */
    @Scheduled(cron = "0 25 23 1 * ? ")
    public void saveForewarningElectricity() {
        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyy-MM");
        LocalDateTime now = LocalDateTime.now();
        String date = now.minusMonths(1).format(pattern);
        List<Electricity> electricitieList = electricityService.list(Wrappers.<Electricity>lambdaQuery().eq(Electricity::getDateTime, date).orderByDesc(Electricity::getTotalMoney));

        for (int i = 0; i < 100 && i < electricitieList.size(); i++) {
            Electricity electricity = electricitieList.get(i);

            Forewarning forewarning = new Forewarning();
            String dom = electricity.getDom();
            forewarning.setName(dom);
            DateTimeFormatter pattern1 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            // The stamp is the same as in the cold-water job, 01:01:01 on the current month's
            // first day. The reason text keeps the two kinds of warning apart.
            LocalDateTime monthStart = now.withDayOfMonth(1).withHour(1).withMinute(1).withSecond(1);
            String dateTime = monthStart.format(pattern1);
            Date date1 = null;
            try {
                date1 = DateUtils.stringToDate(dateTime);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            forewarning.setDateTime(date1);
            forewarning.setWarningReason("电费消费异常");
            forewarning.setRemark(electricity.getTotalMoney()+"元");
            Boolean exists = queryForewarningExists(dom, date1, "电费消费异常");
            if (!exists){
                save(forewarning);
            }
        }
    }

    /**
     * Runs at 23:30 on the 2nd and 3rd of each month. It flags students in the selected grades who
     * have no hot-water record in the whole previous month.
     */
    @Scheduled(cron = "0 30 23 2,3 * ? ")
    public void saveForewarningHotWater() {

        // 上个月一号0点0秒到 上个月最后一天的23:59:59
        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();

        // Taking the 1st of this month and going back one month gives the previous month's first
        // day at 00:00:00. Going back one day from this month's 1st at 23:59:59 lands on the
        // previous month's last day at 23:59:59, whatever that month's length.
        LocalDateTime start = now.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0);
        String startTime = start.minusMonths(1).format(pattern);
        LocalDateTime end = now.withDayOfMonth(1).withHour(23).withMinute(59).withSecond(59);
        String endTime = end.minusDays(1).format(pattern);

        // The stamp is 01:01:01 on the previous month's first day. The runs on the 2nd and the 3rd
        // share it, so the second run is stopped by the check below.
        String dateTiem = now.withDayOfMonth(1).withHour(1).withMinute(1).withSecond(1).minusMonths(1).format(pattern);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, hence the plus 1. In year Y, a run in month 7 or later
        // keeps grades Y-3 and newer, and a run in months 1 to 6 keeps grades Y-4 and newer.
        int month = calendar.get(Calendar.MONTH) + 1;
        Integer grade = null;
        if (month>=7){
            grade = year - 3;
        }else {
            grade = year - 4;
        }

        List<NewSchooluser> newSchooluserList = newSchooluserService.list(Wrappers.<NewSchooluser>lambdaQuery().ge(NewSchooluser::getGrade, grade));
        hotWaterService.list(Wrappers.<HotWater>lambdaQuery()
                .between(HotWater::getHotwaterTime, startTime, endTime)
                .select(HotWater::getCardNumber)
                .groupBy(HotWater::getCardNumber));

           // Each selected student costs one hot-water query by card number, which is the
           // student's id. A warning follows only when that query finds no rows in the month.
           for (NewSchooluser newSchooluser : newSchooluserList) {
               String id = newSchooluser.getId();
               List<HotWater> list1 = hotWaterService.list(Wrappers.<HotWater>lambdaQuery()
                       .between(HotWater::getHotwaterTime, startTime, endTime)
                       .eq(HotWater::getCardNumber, id));
               if (ObjectUtils.isEmpty(list1)&&list1.size()<=0){

                   Forewarning forewarning = new Forewarning();
                   forewarning.setName(newSchooluser.getName());
                   forewarning.setStudentId(newSchooluser.getStudentId());
                   forewarning.setProfessionName(newSchooluser.getProfession());
                   forewarning.setClazz(newSchooluser.getClazz());
                   Date date = null;
                   try {
                       date = DateUtils.stringToDate(dateTiem);
                   } catch (Exception e) {
                       throw new RuntimeException(e);
                   }
                   forewarning.setDateTime(date);
                   forewarning.setWarningReason("热水月消费过低");
                   // The remark is fixed at zero yuan because the student has no hot-water rows in
                   // the month.
                   forewarning.setRemark("0元");
                   forewarning.setSchooluserId(id);

                   // Every warning of the batch has the same stamp, so the student's id tells them apart.
                   Boolean exists = baseMapper.exists(Wrappers.<Forewarning>lambdaQuery().eq(Forewarning::getSchooluserId, id)
                           .eq(Forewarning::getDateTime, date).eq(Forewarning::getWarningReason, "热水月消费过低"));
                   if (!exists){
                       save(forewarning);
                   }
               }
           }
    }




    /**
     * Yesterday at 00:00:00 as "yyyy-MM-dd HH:mm:ss" text. It is the default range start for
     * queries and the daily jobs.
     */
    public String getStartTime(){
        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = now.withHour(0).withMinute(0).withSecond(0);
        String startTime = start.minusDays(1).format(pattern);
        return startTime;
    }

    /**
     * Today at 00:00:00 as text in the same pattern. It is the end of the daily window.
     */
    public String getEndTime(){
        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime end = now.withHour(0).withMinute(0).withSecond(0);
        String endTime = end.format(pattern);
        return endTime;
    }



    /**
     * True when a warning with exactly this name, timestamp and reason is already stored. Every
     * caller except the hot-water job checks it before save, which makes the nightly reruns add
     * nothing.
     */
    public Boolean queryForewarningExists(String name,Date date,String warningReason){
        boolean exists = baseMapper.exists(Wrappers.<Forewarning>lambdaQuery().eq(Forewarning::getName, name)
                .eq(Forewarning::getDateTime, date)
                .eq(Forewarning::getWarningReason, warningReason));
        return exists;
    }

    /**
     * A standalone entry point that only logs the current time through LogUtils. It does not touch
     * the Spring-managed service.
     */
    public static void main(String[] args) {
        Date date = new Date();
        LogUtils.logInfo("时间："+date);
    }

}
