/*
 * Builds monthly per-student scores in five categories (健康, 爱动, 安全, 消费, 关系) from canteen payments,
 * face-recognition and gate records, warnings, hot-water charges and affinity scores, and serves
 * them for comparison. Scheduled jobs on the 2nd of each month, staggered from 23:25 to 23:44,
 * each read the previous calendar month's records. Each job writes one Capacity row per student,
 * category and month, found through getCapacity and dated at that month's first day. The two query
 * methods read the month chosen by dateTime, compare one student or the whole school against
 * ceiling averages, and cache the built JSON through JedisUtil.
 */
package com.zentenor.student_portrait.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson2.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.config.JedisUtil;
import com.zentenor.student_portrait.entity.Access;
import com.zentenor.student_portrait.entity.AffinityScore;
import com.zentenor.student_portrait.entity.Capacity;
import com.zentenor.student_portrait.entity.Consume;
import com.zentenor.student_portrait.entity.FaceDiscern;
import com.zentenor.student_portrait.entity.Forewarning;
import com.zentenor.student_portrait.entity.HotWater;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.entity.dto.CapacityAllDto;
import com.zentenor.student_portrait.entity.dto.CapacityDto;
import com.zentenor.student_portrait.mapper.CapacityMapper;
import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.response.enums.StatusEnum;
import com.zentenor.student_portrait.service.AccessService;
import com.zentenor.student_portrait.service.AffinityScoreService;
import com.zentenor.student_portrait.service.CapacityService;
import com.zentenor.student_portrait.service.ConsumeService;
import com.zentenor.student_portrait.service.FaceDiscernService;
import com.zentenor.student_portrait.service.ForewarningService;
import com.zentenor.student_portrait.service.HotWaterService;
import com.zentenor.student_portrait.utils.DateUtils;
import com.zentenor.student_portrait.utils.LogUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * 能力评估
 */
@Service
public class CapacityServiceImpl extends ServiceImpl<CapacityMapper, Capacity> implements CapacityService {

    /**
     * Canteen payment records: the health job only uses who paid in each meal window, while the
     * consumption job sums the amounts.
     */
    @Autowired
    ConsumeService consumeService;

    @Autowired
    FaceDiscernService faceDiscernService;

    @Autowired
    AccessService accessService;

    @Autowired
    HotWaterService hotWaterService;

    @Autowired
    ForewarningService forewarningService;

    @Autowired
    AffinityScoreService affinityScoreService;

    /**
     * Concrete implementation type; getOneStudent uses getById to reject unknown ids, and
     * getAllStudents calls getSchoolUserCount and count for the school-wide safety totals.
     */
    @Autowired
    NewSchooluserServiceImpl newSchooluserService;

    /**
     * Cache client: getOneStudent stores under "capacityOne" plus the student id, getAllStudents
     * under "capacityAll", and both read the cache before doing any database work.
     */
    @Autowired
    JedisUtil jedisUtil;


    /**
     * 统计健康数据
     * 按饭堂三餐时段的消费记录统计健康
     */
    @Scheduled(cron = "0 25 23 2 * ? ")
    public void saveHealthCapacity() {
        // The window is the whole previous calendar month, and the rows written here are dated by
        // startTime, so getCapacity and dateTime must agree on that first-of-month value.
        String startTime = startTime();
        String endTime = endTime();
        LocalDateTime start = LocalDateTime.parse(startTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        LocalDateTime end = LocalDateTime.parse(endTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

        // 计算日期差
        Duration duration = Duration.between(start, end);
        // toDays truncates: for a 30-day previous month the span is 29 days 23:59:59, giving 29,
        // and the inclusive loop below visits i = 0..29, which is all 30 days.
        long days = duration.toDays();

        //循环每天的饭堂记录信息
        for (int i = 0; i <= days; i++) {
            LocalDateTime time = start.plusDays(i);

            // Meal windows per day are 06:00–10:30, 11:00–15:00 and 16:00–20:00; between includes
            // both ends, and payments outside these windows never count toward health.
            LocalDateTime localDateTime1 = time.withHour(6).withMinute(0).withSecond(0);
            LocalDateTime localDateTime2 = time.withHour(10).withMinute(30).withSecond(0);

            LocalDateTime localDateTime3 = time.withHour(11).withMinute(0).withSecond(0);
            LocalDateTime localDateTime4 = time.withHour(15).withMinute(0).withSecond(0);

            LocalDateTime localDateTime5 = time.withHour(16).withMinute(0).withSecond(0);
            LocalDateTime localDateTime6 = time.withHour(20).withMinute(0).withSecond(0);

            // Selecting only the id card and grouping by it returns each card once per window, so
            // a student who pays twice at breakfast still gets one point, and a day is worth at
            // most three points.
            List<Consume> list1 = consumeService.list(Wrappers.<Consume>lambdaQuery().select(Consume::getIdCard).between(Consume::getConsumeTime, localDateTime1, localDateTime2).groupBy(Consume::getIdCard));


            List<Consume> list2 = consumeService.list(Wrappers.<Consume>lambdaQuery().select(Consume::getIdCard).between(Consume::getConsumeTime, localDateTime3, localDateTime4).groupBy(Consume::getIdCard));

            List<Consume> list3 = consumeService.list(Wrappers.<Consume>lambdaQuery().select(Consume::getIdCard).between(Consume::getConsumeTime, localDateTime5, localDateTime6).groupBy(Consume::getIdCard));
            //"健康"
            for (Consume consume : list1) {
                // Null rows and blank cards are skipped. An existing row for this student,
                // category and month is raised by one; otherwise a row starting at "1" is created.
                // Units is a string holding an integer, so parseInt throws on anything else.
                if (ObjectUtils.isNotEmpty(consume)) {
                    String idCard = consume.getIdCard();
                    if (ObjectUtils.isNotEmpty(idCard)) {
                        String capacityName = "健康";
                        Capacity capacity = getCapacity(idCard, capacityName, startTime);
                        if (ObjectUtils.isNotEmpty(capacity)) {
                            String units = capacity.getUnits();
                            int i1 = Integer.parseInt(units);
                            int un = i1 + 1;
                            String s = String.valueOf(un);
                            capacity.setUnits(s);
                            updateById(capacity);
                        } else {
                            Capacity capacity1 = new Capacity();
                            capacity1.setCapacityName(capacityName);
                            capacity1.setSchooluserId(idCard);
                            // A date parse failure is logged and rethrown unchecked, which stops
                            // the remaining windows and days of this run.
                            Date date = null;
                            try {
                                date = DateUtils.stringToDate(startTime);
                            } catch (Exception e) {
                                LogUtils.logError(e);
                                throw new RuntimeException(e);
                            }
                            capacity1.setDateTime(date);
                            capacity1.setUnits("1");
                            save(capacity1);
                        }
                    }
                }
            }
            // Lunch window, handled like breakfast: one point per distinct card.
            for (Consume consume : list2) {
                if (ObjectUtils.isNotEmpty(consume)) {
                    String idCard = consume.getIdCard();
                    if (ObjectUtils.isNotEmpty(idCard)) {
                        String capacityName = "健康";
                        Capacity capacity = getCapacity(idCard, capacityName, startTime);
                        if (ObjectUtils.isNotEmpty(capacity)) {
                            String units = capacity.getUnits();
                            int i1 = Integer.parseInt(units);
                            int un = i1 + 1;
                            String s = String.valueOf(un);
                            capacity.setUnits(s);
                            updateById(capacity);
                        } else {
                            Capacity capacity1 = new Capacity();
                            capacity1.setCapacityName(capacityName);
                            capacity1.setSchooluserId(idCard);
                            Date date = null;
                            try {
                                date = DateUtils.stringToDate(startTime);
                            } catch (Exception e) {
                                LogUtils.logError(e);
                                throw new RuntimeException(e);
                            }
                            capacity1.setDateTime(date);
                            capacity1.setUnits("1");
                            save(capacity1);
                        }
                    }
                }
            }
            // Dinner window, same rule; all three windows share one monthly row, so a student
            // paying in all three windows on every day of a 30-day month ends at 90.
            for (Consume consume : list3) {
                if (ObjectUtils.isNotEmpty(consume)) {
                    String idCard = consume.getIdCard();
                    if (ObjectUtils.isNotEmpty(idCard)) {
                        String capacityName = "健康";
                        Capacity capacity = getCapacity(idCard, capacityName, startTime);
                        if (ObjectUtils.isNotEmpty(capacity)) {
                            String units = capacity.getUnits();
                            int i1 = Integer.parseInt(units);
                            int un = i1 + 1;
                            String s = String.valueOf(un);
                            capacity.setUnits(s);
                            updateById(capacity);
                        } else {
                            Capacity capacity1 = new Capacity();
                            capacity1.setCapacityName(capacityName);
                            capacity1.setSchooluserId(idCard);
                            Date date = null;
                            try {
                                date = DateUtils.stringToDate(startTime);
                            } catch (Exception e) {
                                LogUtils.logError(e);
                                throw new RuntimeException(e);
                            }
                            capacity1.setDateTime(date);
                            capacity1.setUnits("1");
                            save(capacity1);
                        }
                    }
                }
            }
        }
    }

    /**
     * 统计爱动力数据
     */
    @Scheduled(cron = "0 32 23 2 * ? ")
    public void saveExerciseCapacity() {
        // 获取开始时间和结束时间
        String startTime = startTime();
        String endTime = endTime();

        // 查询并处理FaceDiscern数据
        List<FaceDiscern> list = faceDiscernService.list(Wrappers.<FaceDiscern>lambdaQuery().between(FaceDiscern::getFacediscernTime, startTime, endTime).select(FaceDiscern::getShooluserId).groupBy(FaceDiscern::getShooluserId));
        // For each distinct face-recognized user, the full record list is fetched again and its
        // size is added, so 12 recognitions in the month add 12 units.
        for (FaceDiscern faceDiscern : list) {
            String shooluserId = faceDiscern.getShooluserId();
            List<FaceDiscern> faceDiscerns = faceDiscernService.list(Wrappers.<FaceDiscern>lambdaQuery().between(FaceDiscern::getFacediscernTime, startTime, endTime).eq(FaceDiscern::getShooluserId, shooluserId));
            int size = faceDiscerns.size();
            // The count query runs before this blank check, so a blank id still costs a query but
            // writes nothing.
            if (ObjectUtils.isNotEmpty(shooluserId)) {
                String capacityName = "爱动";
                Capacity capacity = getCapacity(shooluserId, capacityName, startTime);
                // Existing row: add this month's count to it; missing row: store the count itself
                // as the starting units.
                if (ObjectUtils.isNotEmpty(capacity)) {
                    // 更新现有的Capacity记录
                    String units = capacity.getUnits();
                    int i1 = Integer.parseInt(units);
                    int un = i1 + size;
                    String s = String.valueOf(un);
                    capacity.setUnits(s);
                    updateById(capacity);
                } else {
                    // 创建新的Capacity记录
                    Capacity capacity1 = new Capacity();
                    capacity1.setCapacityName(capacityName);
                    capacity1.setSchooluserId(shooluserId);
                    Date date = null;
                    try {
                        date = DateUtils.stringToDate(startTime);
                    } catch (Exception e) {
                        LogUtils.logError(e);
                        throw new RuntimeException(e);
                    }
                    capacity1.setDateTime(date);
                    capacity1.setUnits(size + "");
                    save(capacity1);
                }
            }
        }
        // 查询并处理Access数据
        List<Access> list1 = accessService.list(Wrappers.<Access>lambdaQuery().between(Access::getAccessTime, startTime, endTime).select(Access::getCardNumber).groupBy(Access::getCardNumber));
        // Gate passes go into the same 爱动 category with the card number stored in the schooluser
        // id column. getCapacity matches on that column, so gate counts join the face counts only
        // when the card number equals that id; otherwise they get a row of their own.
        for (Access access : list1) {
            String cardNumber = access.getCardNumber();
            // Same per-key recount as for faces: every pass in the month is one unit.
            List<Access> accesses = accessService.list(Wrappers.<Access>lambdaQuery().between(Access::getAccessTime, startTime, endTime).eq(Access::getCardNumber, cardNumber));
            int size = accesses.size();
            if (ObjectUtils.isNotEmpty(cardNumber)) {
                String capacityName = "爱动";
                Capacity capacity = getCapacity(cardNumber, capacityName, startTime);
                if (ObjectUtils.isNotEmpty(capacity)) {
                    // 更新现有的Capacity记录
                    String units = capacity.getUnits();
                    int i1 = Integer.parseInt(units);
                    int un = i1 + size;
                    String s = String.valueOf(un);
                    capacity.setUnits(s);
                    updateById(capacity);
                } else {
                    // 创建新的Capacity记录
                    Capacity capacity1 = new Capacity();
                    capacity1.setCapacityName(capacityName);
                    capacity1.setSchooluserId(cardNumber);
                    Date date = null;
                    try {
                        date = DateUtils.stringToDate(startTime);
                    } catch (Exception e) {
                        LogUtils.logError(e);
                        throw new RuntimeException(e);
                    }
                    capacity1.setDateTime(date);
                    capacity1.setUnits(size + "");
                    save(capacity1);
                }
            }
        }

    }

    /**
     * 统计安全数据
     */
    @Scheduled(cron = "0 34 23 2 * ? ")
    public void saveSafetyCapacity() {
        // 获取开始时间和结束时间
        String startTime = startTime();
        String endTime = endTime();

        // No grouping here: each warning in the month is its own list entry and adds one unit. A
        // student with four warnings ends at 4: the first creates "1", then three increments
        // follow.
        List<Forewarning> list = forewarningService.list(Wrappers.lambdaQuery(Forewarning.class).between(Forewarning::getDateTime, startTime, endTime));
        for (Forewarning forewarning : list) {
            String schooluserId = forewarning.getSchooluserId();
            if (ObjectUtils.isNotEmpty(schooluserId)) {
                String capacityName = "安全";
                Capacity capacity = getCapacity(schooluserId, capacityName, startTime);
                if (ObjectUtils.isNotEmpty(capacity)) {
                    // 更新现有记录
                    String units = capacity.getUnits();
                    int i1 = Integer.parseInt(units);
                    int un = i1 + 1;
                    String s = String.valueOf(un);
                    capacity.setUnits(s);
                    updateById(capacity);
                } else {
                    // 创建新的Capacity记录
                    Capacity capacity1 = new Capacity();
                    capacity1.setCapacityName(capacityName);
                    capacity1.setSchooluserId(schooluserId);
                    Date date = null;
                    try {
                        date = DateUtils.stringToDate(startTime);
                    } catch (Exception e) {
                        LogUtils.logError(e);
                        throw new RuntimeException(e);
                    }
                    capacity1.setDateTime(date);
                    capacity1.setUnits("1");
                    save(capacity1);
                }
            }
        }
    }

    /**
     * 统计消费数据
     */
    @Scheduled(cron = "0 40 23 2 * ? ")
    public void saveConsumeCapacity() {
        //消费和洗澡
        // 获取开始时间和结束时间
        String startTime = startTime();
        String endTime = endTime();

        //消费
        List<Consume> list = consumeService.list(Wrappers.lambdaQuery(Consume.class).between(Consume::getConsumeTime, startTime, endTime));
        // Every purchase in the month is summed into one 消费 row per id card.
        for (Consume consume : list) {
            String consumeAmount = consume.getConsumeAmount();
            // The amount is parsed before the id check, so a non-numeric amount throws
            // NumberFormatException and stops the run even for a row that would be skipped.
            double parseDouble = Double.parseDouble(consumeAmount);
            String schooluserId = consume.getIdCard();
            if (ObjectUtils.isNotEmpty(schooluserId)) {
                String capacityName = "消费";
                Capacity capacity = getCapacity(schooluserId, capacityName, startTime);
                if (ObjectUtils.isNotEmpty(capacity)) {
                    // 更新现有Capacity记录
                    String units = capacity.getUnits();
                    // Totals are kept as String.valueOf(double): an existing "12.5" plus 3 becomes
                    // "15.5", and whole sums gain a trailing ".0". A new row stores the raw amount
                    // string unchanged.
                    double parseDouble2 = Double.parseDouble(units);
                    double un = parseDouble + parseDouble2;
                    String s = String.valueOf(un);
                    capacity.setUnits(s);
                    updateById(capacity);
                } else {
                    // 创建新的Capacity记录
                    Capacity capacity1 = new Capacity();
                    capacity1.setCapacityName(capacityName);
                    capacity1.setSchooluserId(schooluserId);
                    Date date = null;
                    try {
                        date = DateUtils.stringToDate(startTime);
                    } catch (Exception e) {
                        LogUtils.logError(e);
                        throw new RuntimeException(e);
                    }
                    capacity1.setDateTime(date);
                    capacity1.setUnits(consumeAmount);
                    save(capacity1);
                }
            }
        }

        //洗浴
        List<HotWater> hotWaters = hotWaterService.list(Wrappers.lambdaQuery(HotWater.class).between(HotWater::getHotwaterTime, startTime, endTime));
        for (HotWater hotWater : hotWaters) {
            String consumeAmount = hotWater.getHotwaterAmount();
            double parseDouble = Double.parseDouble(consumeAmount);
            String schooluserId = hotWater.getCardNumber();
            if (ObjectUtils.isNotEmpty(schooluserId)) {
                String capacityName = "消费";
                Capacity capacity = getCapacity(schooluserId, capacityName, startTime);
                if (ObjectUtils.isNotEmpty(capacity)) {
                    // 更新现有Capacity记录
                    String units = capacity.getUnits();
                    double parseDouble2 = Double.parseDouble(units);
                    double un = parseDouble + parseDouble2;
                    String s = String.valueOf(un);
                    capacity.setUnits(s);
                    updateById(capacity);
                } else {
                    // 创建新的Capacity记录
                    Capacity capacity1 = new Capacity();
                    capacity1.setCapacityName(capacityName);
                    capacity1.setSchooluserId(schooluserId);
                    Date date = null;
                    try {
                        date = DateUtils.stringToDate(startTime);
                    } catch (Exception e) {
                        LogUtils.logError(e);
                        throw new RuntimeException(e);
                    }
                    capacity1.setDateTime(date);
                    capacity1.setUnits(consumeAmount);
                    save(capacity1);
                }
            }
        }
    }

    /**
     * 统计关系数据
     */
    @Scheduled(cron = "0 44 23 2 * ? ")
    public void saveAffinityScoreCapacity() {
        // 获取开始时间和结束时间
        String startTime = startTime();

        // Distinct students with any affinity score, with no date filter on the source table.
        List<AffinityScore> affinityScores = affinityScoreService.list(Wrappers.lambdaQuery(AffinityScore.class).select(AffinityScore::getSchooluserId).groupBy(AffinityScore::getSchooluserId));
        //当前学生
        for (AffinityScore affinityScore : affinityScores) {
            String schooluserId = affinityScore.getSchooluserId();
            String capacityName = "关系";
            Capacity capacity = getCapacity(schooluserId, capacityName, startTime);
            // Unlike the other jobs, an existing row is left as it is; only a missing row for this
            // month is created.
            if (ObjectUtils.isEmpty(capacity)) {
                Capacity capacity1 = new Capacity();
                capacity1.setCapacityName(capacityName);
                capacity1.setSchooluserId(schooluserId);
                Date date = null;
                try {
                    date = DateUtils.stringToDate(startTime);
                } catch (Exception e) {
                    LogUtils.logError(e);
                    throw new RuntimeException(e);
                }
                capacity1.setDateTime(date);
                // Units is the sum of count over every affinity row of the student, all periods
                // included; counts 3, 5 and 2 give "10".
                List<AffinityScore> list = affinityScoreService.list(Wrappers.<AffinityScore>lambdaQuery().eq(AffinityScore::getSchooluserId, schooluserId));
                int units = 0;
                for (AffinityScore score : list) {
                    Integer count = score.getCount();
                    units += count;
                }
                capacity1.setUnits(units + "");
                save(capacity1);
            }
        }

    }


    // 获取上一个月开始时间
    public static String startTime() {
        // 定义日期时间格式
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        // The day is moved to the 1st before minusMonths, so the result is the 1st of the previous
        // month at 00:00:00, with nanoseconds dropped by the pattern. In the first month of a year
        // it rolls back into the previous year's last month.
        LocalDateTime now = LocalDateTime.now();
        // 获取当前日期的月初零点零分
        LocalDateTime start = now.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0);
        String startTime = start.minusMonths(1).format(formatter);
        return startTime;
    }

    /**
     * Last moment of the previous month: take the 1st of the current month at 23:59:59 and step
     * back one day, which lands on the previous month's last day whatever its length.
     */
    public static String endTime() {

        // 定义日期时间格式
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        // 获取当前日期时间
        LocalDateTime now = LocalDateTime.now();

        // 获取当前月月初的23时59分59秒
        LocalDateTime end = now.withDayOfMonth(1).withHour(23).withMinute(59).withSecond(59);

        // 获取上个月的月末23时59分59秒
        String endTime = end.minusDays(1).format(formatter);
        return endTime;
    }

    /**
     * 获取已统计月份的月初时间，每月2号及之前取两个月前的月初
     */
    public static String dateTime() {
        // 定义日期时间格式
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        LocalDateTime now = LocalDateTime.now();
        // 获取当前日期的月初零点零分
        int day = now.getDayOfMonth();
        LocalDateTime start = null;
        // The jobs write last month's rows only late on the 2nd, so on days 1 and 2 this points
        // two months back, at the month the previous run wrote. From the 3rd on it points at the
        // previous month, matching startTime of the run on the 2nd.
        if (day <= 2) {
            start = now.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0).minusMonths(2);
        } else {
            start = now.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0).minusMonths(1);
        }
        String dateTime = start.format(formatter);
        return dateTime;
    }

    /**
     * 查询当前记录是否已存在
     */
    public Capacity getCapacity(String schooluserId, String capacityName, String startTime) {
        // Matches on student, category and the first-of-month string. getOne with only a wrapper
        // throws when more than one row matches, so the jobs depend on one row per triple. A null
        // result is what makes the callers create rather than update.
        Capacity one = getOne(Wrappers.<Capacity>lambdaQuery().eq(Capacity::getSchooluserId, schooluserId).eq(Capacity::getCapacityName, capacityName).eq(Capacity::getDateTime, startTime));
        return one;
    }

    /**
     * 获取平均值
     */
    public CapacityDto getAverage(String name) {
        String s = CapacityServiceImpl.dateTime();
        CapacityDto capacityDto = new CapacityDto();
        // Every row of the category for the month chosen by dateTime feeds the mean.
        List<Capacity> list = list(Wrappers.<Capacity>lambdaQuery().eq(Capacity::getDateTime, s).eq(Capacity::getCapacityName, name));
        Double average = 0D;
        if (ObjectUtils.isNotEmpty(list) && list.size() > 0) {
            for (Capacity capacity : list) {
                String units = capacity.getUnits();
                double v = Double.parseDouble(units);
                average = average + v;
            }
            // Ceiling of the mean, stored in the max field: units 3, 4 and 6 sum to 13, 13 / 3 is
            // about 4.33, reported as 5. With no rows the value stays 0.
            capacityDto.setMax(Math.ceil(average / list.size()));
        } else {
            capacityDto.setMax(average);
        }
        capacityDto.setName(name);
        return capacityDto;
    }

    /**
     * 计算大于等于平均值的总数
     */
    public long getGeAverageCount(Double average, String name, String dateTime) {
        // Counts this month's rows of the category whose units are at least the given average,
        // with the comparison done by the database.
        long count = count(Wrappers.<Capacity>lambdaQuery().eq(Capacity::getCapacityName, name).eq(Capacity::getDateTime, dateTime).ge(Capacity::getUnits, average));
        return count;
    }

    /**
     * 计算总数
     */
    public long getTotalCount(String dateTime, String name) {
        // Number of students with a row for this category and month, used as the threshold in
        // getAllStudents.
        long count = count(Wrappers.<Capacity>lambdaQuery().eq(Capacity::getCapacityName, name).eq(Capacity::getDateTime, dateTime));
        return count;
    }

    /**
     * 获取单个能力数据
     */
    public CapacityDto getCapacityDto(String id, String name) {
        String s = CapacityServiceImpl.dateTime();
        // Reads the student's single row for the month from dateTime; a missing row yields 0,
        // which getOneStudent replaces for some categories.
        Capacity capacity = getOne(Wrappers.<Capacity>lambdaQuery().eq(Capacity::getSchooluserId, id).eq(Capacity::getDateTime, s).eq(Capacity::getCapacityName, name));
        CapacityDto capacityDto = new CapacityDto();
        capacityDto.setName(name);
        if (ObjectUtils.isNotEmpty(capacity)) {
            // Parsed as a double so both integer counts and decimal spending totals are accepted.
            capacityDto.setMax(Double.parseDouble(capacity.getUnits()));
        } else {
            capacityDto.setMax(Math.ceil(0));
        }
        return capacityDto;
    }

    @Override
    public BaseResponse getOneStudent(String id) {

        ObjectMapper objectMapper = new ObjectMapper();
        // The cache is checked before the id is validated, so a cached entry is returned without
        // looking up the student again. fastjson rebuilds it as generic JSON maps and arrays
        // rather than CapacityDto objects.
        if (jedisUtil.exists("capacityOne" + id)) {
            String capacityOne = jedisUtil.get("capacityOne" + id);
            Map<String, Object> map1 = JSONObject.parseObject(capacityOne, Map.class);
            return BaseResponse.ok(StatusEnum.SUCCESS, map1);
        }

        HashMap<String, Object> map = new HashMap<>();
        //学生是否存在
        if (ObjectUtils.isEmpty(id)) {
            return BaseResponse.error(StatusEnum.FAIL, "参数异常");
        }
        NewSchooluser byId = newSchooluserService.getById(id);
        if (ObjectUtils.isEmpty(byId)) {
            return BaseResponse.error(StatusEnum.FAIL, "该学生不存在");
        }
        String health = "健康";
        String exercise = "爱动";
        String consume = "消费";
        String affinityScore = "关系";
        String safety = "安全";
        // School-wide reference values in the order health, exercise, consumption, relationship,
        // safety, conscientiousness. Safety uses a fixed 30 rather than an average because the
        // student's safety value below is 30 minus warnings.
        List<CapacityDto> averages = new ArrayList<>();
        //查询大家的基类数据
        CapacityDto average = getAverage(health);
        CapacityDto average1 = getAverage(exercise);
        CapacityDto average2 = getAverage(consume);
        CapacityDto average3 = getAverage(affinityScore);
        CapacityDto average4 = new CapacityDto();
        average4.setName(safety);
        average4.setMax(Math.ceil(30));
        averages.add(average);
        averages.add(average1);
        averages.add(average2);
        averages.add(average3);
        averages.add(average4);

        // 计算 average 的和
        Double max = average.getMax();
        Double max1 = average1.getMax();
        Double max2 = average4.getMax();
        CapacityDto capacityDto = new CapacityDto();
        capacityDto.setName("尽责心");
        // Reference conscientiousness is the health average plus the exercise average plus 30;
        // consumption and relationship take no part. Averages of 5 and 8 give 43.
        capacityDto.setMax(max + max1 + max2);
        averages.add(capacityDto);

        ArrayList<CapacityDto> capacityDtos = new ArrayList<>();
        //查询单个的基类数据
        CapacityDto capacityDto1 = getCapacityDto(id, health);
        CapacityDto capacityDto2 = getCapacityDto(id, exercise);
        CapacityDto capacityDto3 = getCapacityDto(id, consume);
        CapacityDto capacityDto4 = getCapacityDto(id, affinityScore);
        CapacityDto capacityDto5 = getCapacityDto(id, safety);
        // A student with no health points gets half the average, rounded: an average of 5 gives 5
        // / 2 = 2.5, rounded to 3.
        Double max3 = capacityDto1.getMax();
        //健康为0时取平均值的一半（四舍五入）
        if (max3 == 0) {
            max3 = (double) Math.round((max / 2));
            capacityDto1.setMax(max3);
        }
        // Only the local copy is capped at the average for the conscientiousness sum; capacityDto1
        // still reports the uncapped value.
        if (max3 > max) {
            max3 = max;
        }

        Double max4 = capacityDto2.getMax();
        if (max4 == 0) {
            max4 = (double) Math.round((max1 / 2));
            capacityDto2.setMax(max4);
        }
        //处理如果当前用户的值大于最大值的情况
        if (max4 > max1) {
            max4 = max1;
        }
        Double max7 = capacityDto3.getMax();
        // Consumption gets the same half-average default but no cap, and it takes no part in
        // conscientiousness.
        if (max7 == 0) {
            max7 = (double) Math.round((average2.getMax() / 2));
            capacityDto3.setMax(max7);
        }

        Double max5 = capacityDto5.getMax();
        // Safety is inverted so that higher means fewer warnings: 2 warnings give 28. More than 30
        // warnings give a negative value, which becomes 1, while exactly 30 gives 0.
        Double max6 = 30 - max5;
        if (max6 < 0) {
            max6 = 1D;
        }
        CapacityDto capacityDto6 = new CapacityDto();
        capacityDto6.setName("尽责心");
        // Student conscientiousness is capped health plus capped exercise plus inverted safety.
        // Health 0 with average 5 gives 3, exercise 10 is capped at an average of 8, and 2
        // warnings give 28, for 39 against the reference 43.
        capacityDto6.setMax(max3 + max4 + max6);
        //把属性值取反转换过来保持和别人的一样！
        capacityDto5.setMax(max6);
        capacityDtos.add(capacityDto1);
        capacityDtos.add(capacityDto2);
        capacityDtos.add(capacityDto3);
        // The relationship value is passed through as stored, 0 when the row is missing.
        capacityDtos.add(capacityDto4);
        capacityDtos.add(capacityDto5);

        capacityDtos.add(capacityDto6);
        map.put("average", averages);
        map.put("list", capacityDtos);
        // 将对象转换为JSON字符串
        String jsonStr = null;
        try {
            // If serialization fails, the stack trace is printed and jsonStr stays null, yet the
            // map is still returned below.
            jsonStr = objectMapper.writeValueAsString(map);
        } catch (JsonProcessingException e) {
            // 处理异常
            e.printStackTrace();
        }
        // 缓存 JSON 字符串
        jedisUtil.setnx("capacityOne" + id, jsonStr);
        // The freshly built map is returned directly, so the first caller gets typed objects while
        // later cache hits get parsed JSON.
        return BaseResponse.ok(StatusEnum.SUCCESS, map);
    }


    @Override
    public BaseResponse getAllStudents() {
        ObjectMapper objectMapper = new ObjectMapper();
        // Checked before any database work; fastjson2 rebuilds the cached array as CapacityAllDto
        // objects.
        if (jedisUtil.exists("capacityAll")) {
            String capacityAll = jedisUtil.get("capacityAll");
            List<CapacityAllDto> listStr = JSON.parseArray(capacityAll, CapacityAllDto.class);
            return BaseResponse.ok(StatusEnum.SUCCESS, listStr);
        }
        String dateTime = CapacityServiceImpl.dateTime();
        String health = "健康";
        String exercise = "爱动";
        String consume = "消费";
        String affinityScore = "关系";
        String safety = "安全";
        String conscientiousness = "尽责心";
        List<CapacityAllDto> list = new ArrayList<>();
        CapacityDto average = getAverage(health);
        // For each averaged category, threshold is the number of students with a row this month
        // and truth is how many of them reach the ceiling average, such as 40 of 100.
        long geAverageCount = getGeAverageCount(average.getMax(), health, dateTime);
        long totalCount = getTotalCount(dateTime, health);
        CapacityAllDto capacityAllDto = new CapacityAllDto();
        capacityAllDto.setName(health);
        capacityAllDto.setThreshold(totalCount);
        capacityAllDto.setTruth(geAverageCount);
        list.add(capacityAllDto);

        CapacityDto average1 = getAverage(exercise);
        long geAverageCount1 = getGeAverageCount(average1.getMax(), exercise, dateTime);
        long totalCount1 = getTotalCount(dateTime, exercise);
        CapacityAllDto capacityAllDto1 = new CapacityAllDto();
        capacityAllDto1.setName(exercise);
        capacityAllDto1.setThreshold(totalCount1);
        capacityAllDto1.setTruth(geAverageCount1);
        list.add(capacityAllDto1);

        CapacityDto average2 = getAverage(consume);
        long geAverageCount2 = getGeAverageCount(average2.getMax(), consume, dateTime);
        long totalCount2 = getTotalCount(dateTime, consume);
        CapacityAllDto capacityAllDto2 = new CapacityAllDto();
        capacityAllDto2.setName(consume);
        capacityAllDto2.setThreshold(totalCount2);
        capacityAllDto2.setTruth(geAverageCount2);
        list.add(capacityAllDto2);

        CapacityDto average3 = getAverage(affinityScore);
        long geAverageCount3 = getGeAverageCount(average3.getMax(), affinityScore, dateTime);
        long totalCount3 = getTotalCount(dateTime, affinityScore);
        CapacityAllDto capacityAllDto3 = new CapacityAllDto();
        capacityAllDto3.setName(affinityScore);
        capacityAllDto3.setThreshold(totalCount3);
        capacityAllDto3.setTruth(geAverageCount3);
        list.add(capacityAllDto3);

        // For safety the roles flip: geAverageCount4 is the number of students with a warning row
        // this month, and truth is the students without one, such as 1000 users minus 50 flagged
        // giving 950.
        long geAverageCount4 = getTotalCount(dateTime, safety);
        long totalCount4 = newSchooluserService.getSchoolUserCount();
        CapacityAllDto capacityAllDto4 = new CapacityAllDto();
        capacityAllDto4.setName(safety);
        capacityAllDto4.setThreshold(totalCount4);
        // If more students are flagged than getSchoolUserCount reports, the subtraction uses the
        // count of every NewSchooluser row instead.
        if ((totalCount4 - geAverageCount4) < 0) {
            long count = newSchooluserService.count(new LambdaQueryWrapper<>());
            capacityAllDto4.setTruth(count - geAverageCount4);
        } else {
            capacityAllDto4.setTruth(totalCount4 - geAverageCount4);
        }
        list.add(capacityAllDto4);

        //尽责心
        long totalCount5 = totalCount + totalCount1 + totalCount4;
        // Each part of the conscientiousness truth is capped at its own total so the sum cannot
        // exceed the threshold; health 40 of 100, exercise 70 of 100 and safety 950 of 1000 give
        // 1060 of 1200.
        long total = geAverageCount;
        if (geAverageCount > totalCount) {
            total = totalCount;
        }
        long total1 = geAverageCount1;
        if (geAverageCount1 > totalCount1) {
            total1 = totalCount1;
        }
        // Here a negative safety difference falls back to the full user total, unlike the fallback
        // used for capacityAllDto4 above.
        long total4 = (totalCount4 - geAverageCount4);
        if (total4 < 0) {
            total4 = totalCount4;
        }
        long geAverageCount5 = total + total1 + total4;
        CapacityAllDto capacityAllDto5 = new CapacityAllDto();
        capacityAllDto5.setName(conscientiousness);
        capacityAllDto5.setThreshold(totalCount5);
        capacityAllDto5.setTruth(geAverageCount5);
        list.add(capacityAllDto5);
        // 将对象转换为JSON字符串
        String jsonStr = null;
        try {
            // A serialization failure leaves jsonStr null; the list is still returned to the
            // caller.
            jsonStr = objectMapper.writeValueAsString(list);
        } catch (JsonProcessingException e) {
            // 处理异常
            e.printStackTrace();
        }
        // 缓存 JSON 字符串
        jedisUtil.setnx("capacityAll", jsonStr);
        return BaseResponse.ok(StatusEnum.SUCCESS, list);
    }
}
