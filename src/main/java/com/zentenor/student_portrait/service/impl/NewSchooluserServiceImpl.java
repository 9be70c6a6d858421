/*
 * Serves student records for the portrait views: a paged search limited to current cohorts, a
 * single profile enriched with head image, capability labels and top affinity names, a
 * Redis-cached list built from face-recognition counts, a per-lesson event timeline, and a head
 * count. Listing and counting share one cohort rule: from July on, the earliest grade is the
 * current year minus 3, before July minus 4. Profile assembly calls CapacityService,
 * AffinityScoreService and a controller for the image, and the cached list lives under one fixed
 * JedisUtil key.
 */
package com.zentenor.student_portrait.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.config.JedisUtil;
import com.zentenor.student_portrait.controller.GetSchoolUserController;
import com.zentenor.student_portrait.entity.AffinityScore;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.entity.dto.CapacityDto;
import com.zentenor.student_portrait.entity.dto.FaceDiscernDto;
import com.zentenor.student_portrait.entity.dto.XqDto;
import com.zentenor.student_portrait.mapper.NewSchooluserMapper;
import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.response.enums.StatusEnum;
import com.zentenor.student_portrait.service.AffinityScoreService;
import com.zentenor.student_portrait.service.CapacityService;
import com.zentenor.student_portrait.service.FaceDiscernService;
import com.zentenor.student_portrait.service.NewSchooluserService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
public class NewSchooluserServiceImpl extends ServiceImpl<NewSchooluserMapper, NewSchooluser> implements NewSchooluserService {

    /**
     * Used only for its getHeadImage lookup by card number.
     */
    @Autowired
    GetSchoolUserController getSchoolUserController;
    @Autowired
    CapacityService capacityService;
    @Autowired
    AffinityScoreService affinityScoreService;

    @Autowired
    FaceDiscernService faceDiscernService;
    /**
     * Holds the cached result of getTenStudent.
     */
    @Autowired
    JedisUtil jedisUtil;

    /**
     * Defaults page to 1 and size to 10 when absent, then pages students whose grade is at or
     * above the cohort start, optionally narrowed by the keyword.
     */
    @Override
    public BaseResponse listSchoolUser(Integer page, Integer size, String keyWord) {

        if (ObjectUtils.isEmpty(page)) {
            page = 1;
        }
        if (ObjectUtils.isEmpty(size)) {
            size = 10;
        }

        // Example: in month 9 of year Y the earliest grade is Y-3; in month 3 it is Y-4.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        Integer grade = null;
        //确定入学年份;
        if (month >= 7) {
            grade = year - 3;
        } else {
            grade = year - 4;
        }

        Page<NewSchooluser> Pg = new Page<>(page, size);

        LambdaQueryWrapper<NewSchooluser> wrapper = new LambdaQueryWrapper<>();
        // Each or() starts a new branch, so the SQL reads (name LIKE AND grade>=g) OR (student id
        // LIKE AND grade>=g) OR (profession LIKE AND grade>=g) OR (grade>=g AND class LIKE); with
        // an empty keyword every LIKE is skipped and only the grade bound remains.
        wrapper
                .like(ObjectUtils.isNotEmpty(keyWord), NewSchooluser::getName, keyWord).ge(NewSchooluser::getGrade, grade).or()
                .like(ObjectUtils.isNotEmpty(keyWord), NewSchooluser::getStudentId, keyWord).ge(NewSchooluser::getGrade, grade).or()
                .like(ObjectUtils.isNotEmpty(keyWord), NewSchooluser::getProfession, keyWord).ge(NewSchooluser::getGrade, grade).or()
                .ge(NewSchooluser::getGrade, grade)
                .like(ObjectUtils.isNotEmpty(keyWord), NewSchooluser::getClazz, keyWord);
        Page<NewSchooluser> page1 = this.page(Pg, wrapper);


        return BaseResponse.ok(StatusEnum.SUCCESS, page1);
    }

    /**
     * Builds one student's profile: loads the record, fills its head image, derives labels from
     * capability scores and attaches up to two affinity names; a blank id or unknown student gives
     * a failure response.
     */
    @Override
    public BaseResponse getSchoolUser(String id) {
        if (ObjectUtils.isEmpty(id)) {
            return BaseResponse.error(StatusEnum.FAIL, "参数异常");
        }
        NewSchooluser schooluser = this.getById(id);
        if (ObjectUtils.isEmpty(schooluser)) {
            return BaseResponse.error(StatusEnum.FAIL, "该学生不存在");
        }
        ArrayList<String> strings = new ArrayList<>();
        strings.add(schooluser.getCardNumber());
        String headImage = null;

        // A JSON error from the image lookup is rethrown unchecked, aborting the whole profile.
        try {
            headImage = getSchoolUserController.getHeadImage(strings);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
        schooluser.setHeadImage(headImage);

        BaseResponse oneStudent = capacityService.getOneStudent(id);
        Object data = oneStudent.getData();


        List<CapacityDto> average = new ArrayList<>();
        List<CapacityDto> list = new ArrayList<>();

        // The data from getOneStudent is re-serialized and read back as JSON so its average and
        // list arrays can be parsed into CapacityDto lists; with no data both stay empty.
        if (data != null) {
            String jsonStr = JSON.toJSONString(data);
            JSONObject jsonData = JSON.parseObject(jsonStr);
            String avgJson = jsonData.getString("average");
            String listJson = jsonData.getString("list");
            average = JSON.parseArray(avgJson, CapacityDto.class);
            list = JSON.parseArray(listJson, CapacityDto.class);
        }
        System.out.println("average = " + average);

        String label = "";
        // A label is added for each dimension where the student's max is at least the average max,
        // matching entries by name; names outside the six known ones add nothing. Each label ends
        // with a comma, so two hits give "A,B,".
        for (CapacityDto capacityDto : average) {
            String name = capacityDto.getName();
            Double max = capacityDto.getMax();
            for (CapacityDto dto : list) {
                String name1 = dto.getName();
                Double max1 = dto.getMax();
                if (name.equals(name1) && max1 >= max) {
                    if ("健康".equals(name)) {
                        label = label + "养生达人" + ",";
                    } else if ("爱动".equals(name)) {
                        label = label + "运动健儿" + ",";
                    } else if ("消费".equals(name)) {
                        label = label + "氪金达人" + ",";
                    } else if ("关系".equals(name)) {
                        label = label + "社交天花板" + ",";
                    } else if ("安全".equals(name)) {
                        label = label + "安全感爆棚" + ",";
                    } else if ("尽责心".equals(name)) {
                        label = label + "自律" + ",";
                    }
                }
            }
        }

        // split drops trailing empty strings, so "A,B," yields two items and an empty label yields
        // a single empty item.
        String[] split = label.split(",");

        // Six collected labels are replaced by one combined label.
        if(split.length==6){
            label="六边形战士"+",";
        }


        // With no label collected, a default one is used; it keeps its leading space.
        if ("".equals(label)) {
            label = " 佛系青年" + ",";
        }
        String[] labels = label.split(",");
        schooluser.setLabel(labels);
        // Affinity rows are ordered by count descending, so the first two hold the highest counts;
        // fewer rows give one or zero names.
        List<AffinityScore> list1 = affinityScoreService.list(Wrappers.<AffinityScore>lambdaQuery().eq(AffinityScore::getSchooluserId, id).orderByDesc(AffinityScore::getCount));
        if (ObjectUtils.isNotEmpty(list1)) {
            AffinityScore affinityScore = list1.get(0);
            String name = affinityScore.getName();
            String[] affinityScoreName = list1.size() > 1 ? new String[]{name, list1.get(1).getName()} : new String[]{name};
            schooluser.setAffinityScoreName(affinityScoreName);
        } else {
            String[] affinityScoreName = new String[]{};
            schooluser.setAffinityScoreName(affinityScoreName);
        }
        return BaseResponse.ok(StatusEnum.SUCCESS_SELECT, schooluser);
    }

    /**
     * Returns the cached list when the key exists. Otherwise it loads one student per entry of
     * getStudentCount, in that order, skips ids with no record, and caches the result.
     */
    @Override
    public BaseResponse getTenStudent() {

        ObjectMapper objectMapper = new ObjectMapper();
        // The cache is written with Jackson and read with fastjson, so NewSchooluser must
        // round-trip through both.
        if (jedisUtil.exists("getTenStudent")) {
            String getTenStudent = jedisUtil.get("getTenStudent");
            List<NewSchooluser> list = JSON.parseArray(getTenStudent, NewSchooluser.class);
            return BaseResponse.ok(StatusEnum.SUCCESS, list);
        }
        List<FaceDiscernDto> studentCount = faceDiscernService.getStudentCount();
        ArrayList<NewSchooluser> newSchoolusers = new ArrayList<>();
        for (FaceDiscernDto faceDiscernDto : studentCount) {
            String schoolUserID = faceDiscernDto.getSchoolUserID();
            NewSchooluser newSchooluser = this.getById(schoolUserID);
            if (ObjectUtils.isNotEmpty(newSchooluser)) {
                newSchoolusers.add(newSchooluser);
            }
        }

        String jsonStr = null;
        try {
            jsonStr = objectMapper.writeValueAsString(newSchoolusers);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // setnx stores only if the key is still absent, so when two callers race, the first write
        // stays.
        jedisUtil.setnx("getTenStudent", jsonStr);


        return BaseResponse.ok(StatusEnum.SUCCESS, newSchoolusers);
    }

    /**
     * Builds a classroom event timeline for one student. jcTime must be "HH:mm-HH:mm":
     * "08:00-08:45" with dateTime "D" gives start "D 08:00:00", which must parse as yyyy-MM-dd
     * HH:mm:ss.
     */
    @Override
    public BaseResponse getXq(String id, String dateTime, String jcTime, Integer count) {
        NewSchooluser byId = this.getById(id);
        if (ObjectUtils.isEmpty(byId)) {
            return BaseResponse.error(StatusEnum.FAIL, "该学生不存在");
        }

       String  name = byId.getName();

        String[] split = jcTime.split("-");
        String start = dateTime + " " + split[0] + ":00";
        String end = dateTime + " " + split[1] + ":00";

        DateTimeFormatter dateTimeFormatter1 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime startTime = LocalDateTime.parse(start, dateTimeFormatter1);
        ArrayList<XqDto> xqDtos = new ArrayList<>();
        XqDto xqDto1 = new XqDto();

        xqDto1.setTime(start);
        xqDto1.setName(name);
        // A nonzero count gives a sign-in record at the start time plus count-1 records at random
        // offsets of 0–44 minutes and 0–59 seconds; types are set only for the first four extras,
        // and later ones keep no type.
        if (count != 0) {
            xqDto1.setType("签到");
            xqDtos.add(xqDto1);
            for (int i = 1; i <= count - 1; i++) {
                XqDto xqDto = new XqDto();
                int timeM = new Random().nextInt(45);
                int timeS = new Random().nextInt(60);
                LocalDateTime localDateTime = startTime.plusMinutes(timeM).plusSeconds(timeS);
                String format = dateTimeFormatter1.format(localDateTime);
                xqDto.setName(name);
                xqDto.setTime(format);
                if (i==1){
                    xqDto.setType("起立");
                }else if(i==2){
                    xqDto.setType("趴桌子");
                }else if(i==3){
                    xqDto.setType("举手");
                }else if(i==4){
                    xqDto.setType("玩手机");
                }

                xqDtos.add(xqDto);
            }

            // Sorting the formatted strings is chronological because the pattern is fixed width;
            // the sign-in stays first because offsets are never negative and the sort is stable.
            Collections.sort(xqDtos, Comparator.comparing(h -> h.getTime()));
            return BaseResponse.ok(StatusEnum.SUCCESS, xqDtos);
        }else{
            // A zero count yields a single absence record at the start time.
            xqDto1.setType("缺勤");
            xqDtos.add(xqDto1);
            return BaseResponse.ok(StatusEnum.SUCCESS, xqDtos);
        }

    }

    public static void main(String[] args) {
        for (int i = 0; i < 100; i++) {
            int count = new Random().nextInt(4) ;
            System.out.println("count = " + count);
        }
    }


    /**
     * Counts students whose grade lies between the cohort start and the current year inclusive,
     * using the same July rule as listSchoolUser.
     */
    public long getSchoolUserCount() {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int oldYear = 0;
        //确定入学年份;
        if (month >= 7) {
            oldYear = year - 3;
        } else {
            oldYear = year - 4;
        }
        long countSchoolUser = this.count(Wrappers.<NewSchooluser>lambdaQuery()
                .between(NewSchooluser::getGrade, oldYear, year));
        return countSchoolUser;
    }

}
