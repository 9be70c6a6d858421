/*
 * Answers dashboard counts: a school summary of students and recent warnings, students per
 * province, and students and warnings for one city. Current students are those whose grade falls
 * in a window computed from today's year and month. Recent warnings run from 30 days ago at
 * midnight through today at 23:59:59, using getFirstMonthDay and getLastMonthDay. The summary and
 * city results are stored in Redis through JedisUtil as JSON strings and read back on later calls,
 * while the province list is recomputed on every request.
 */
package com.zentenor.student_portrait.controller;

import com.alibaba.fastjson2.JSON;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.zentenor.student_portrait.config.JedisUtil;
import com.zentenor.student_portrait.entity.City;
import com.zentenor.student_portrait.entity.Forewarning;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.entity.Province;
import com.zentenor.student_portrait.entity.dto.DistrictDto;
import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.response.enums.StatusEnum;
import com.zentenor.student_portrait.service.CityService;
import com.zentenor.student_portrait.service.ForewarningService;
import com.zentenor.student_portrait.service.NewSchooluserService;
import com.zentenor.student_portrait.service.ProvinceService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.annotations.ApiOperation;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class CountController {
    @Autowired
    NewSchooluserService newSchooluserService;

    @Autowired
    ForewarningService forewarningService;

    @Autowired
    ProvinceService provinceService;

    @Autowired
    CityService cityService;

    @Autowired
    JedisUtil jedisUtil;


    @GetMapping("/count")
    @ApiOperation("查询院系数量，在校学生，预警数量")
    public BaseResponse count(){
        ObjectMapper objectMapper = new ObjectMapper();
        // On a hit no database query runs; the stored JSON is parsed back into a Map, so the
        // values are those written when the entry was created.
        if(jedisUtil.exists("count")) {
            String count = jedisUtil.get("count");
            Map map = JSON.parseObject(count, Map.class);
            return BaseResponse.ok(StatusEnum.SUCCESS, map);
        }else{
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added to get a month from 1 to 12.
            int month = calendar.get(Calendar.MONTH) + 1;
            //前三年
            int oldYear =0;
            // From July on, the window starts three years back, otherwise four: in month 9 oldYear
            // is year-3, in month 3 it is year-4. The inclusive between then covers grades oldYear
            // through year.
            if (month>=7){
                oldYear = year-3;
            }else {
                oldYear =year-4;
            }
            //所有未毕业
            Map<String, Object> mapCount = new HashMap<>();
            // Counts every student whose grade lies in that window, with no other filter.
            long countSchoolUser = newSchooluserService.count(Wrappers.<NewSchooluser>lambdaQuery()
                    .between(NewSchooluser::getGrade, oldYear, year));
            String firstMonthDay = getFirstMonthDay();
            String lastMonthDay = getLastMonthDay();
            // The bounds are formatted strings, compared against the warning dateTime column.
            long countForewarning = forewarningService.count(Wrappers.<Forewarning>lambdaQuery()
                    .between(Forewarning::getDateTime, firstMonthDay, lastMonthDay));
            // The faculty count is a fixed string, not a queried value.
            mapCount.put("facultyCount","09");
            mapCount.put("studentCount",  countSchoolUser);
            mapCount.put("ForewarningCount",countForewarning);
            // jsonStr stays null only when serialization throws; the response below is built from
            // mapCount either way.
            String jsonStr = null;
            try {
                jsonStr = objectMapper.writeValueAsString(mapCount);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            // Stored under "count" with setnx, so later calls take the cached branch above for as
            // long as that key exists.
            jedisUtil.setnx("count",jsonStr);
            return BaseResponse.ok(StatusEnum.SUCCESS,mapCount);
        }



    }

    @GetMapping("/provinceCount")
    @ApiOperation("查询各省份人数")
    public BaseResponse provinceCount(){
        // Not cached: every call runs one grouped query, then one count and one Province lookup
        // per group.
        List<DistrictDto> districtDtos = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        //前三年
        int oldYear =0;
        if (month>=7){
            oldYear = year-3;
        }else {
            oldYear =year-4;
        }
        //根据省份分组
        List<NewSchooluser> list = newSchooluserService.list(Wrappers.<NewSchooluser>lambdaQuery()
                .select(NewSchooluser::getProvince)
                .groupBy(NewSchooluser::getProvince));
        // The grouped query returns one row per distinct province value, holding only the province
        // field.
        if (ObjectUtils.isNotEmpty(list)&&list.size()>0){
            for (NewSchooluser newSchooluser : list) {
                if (ObjectUtils.isNotEmpty(newSchooluser)){
                    DistrictDto districtDto = new DistrictDto();
                    String province = newSchooluser.getProvince();

                    // The grouping ignores grade but this count applies the grade window, so a
                    // province whose students have all left the window still yields an entry with
                    // count 0.
                    long count = newSchooluserService.count(Wrappers.<NewSchooluser>lambdaQuery()
                            .between(NewSchooluser::getGrade, oldYear, year)
                            .eq(NewSchooluser::getProvince, province));
                    districtDto.setCount(count);
                    // The stored province value is a code; an entry is kept only when a Province
                    // row with that code exists, so unknown codes are dropped from the result.
                    Province one = provinceService.getOne(Wrappers.<Province>lambdaQuery()
                            .eq(Province::getProvinceCode, province));
                    if(ObjectUtils.isNotEmpty(one)){
                        String provinceName = one.getProvinceName();
                        districtDto.setProvince(provinceName);
                        districtDtos.add(districtDto);
                    }
                }
            }
        }
        return BaseResponse.ok(StatusEnum.SUCCESS,districtDtos);
    }

    @GetMapping("/cityCount")
    @ApiOperation("查询各市人数，name为中文，key为英文")
    public BaseResponse cityCount(String name,String key){
        ObjectMapper objectMapper = new ObjectMapper();
        // The cache key is built from key alone, so name is read only on a miss; a hit returns
        // whatever was stored for that key, whatever name is sent.
        if(jedisUtil.exists("cityCount"+key)){
            String capacityAll = jedisUtil.get("cityCount"+key);
            Map map = JSON.parseObject(capacityAll, Map.class);
            return BaseResponse.ok(StatusEnum.SUCCESS,map);
        }else{
            // A blank or missing name, or a name with no City row, yields a FAIL response, and
            // nothing is cached.
            if(ObjectUtils.isEmpty(name)) {
                return BaseResponse.error(StatusEnum.FAIL,"参数异常");
            }else{
                City one = cityService.getOne(Wrappers.<City>lambdaQuery().eq(City::getCityName, name));
                if(ObjectUtils.isEmpty(one)){
                    return BaseResponse.error(StatusEnum.FAIL,"参数异常");
                }else{
                    String cityCode = one.getCityCode();
                    // The province code is turned into its string form so it can be used in the
                    // query and compared with each student's province string.
                    String provinceCode = one.getProvinceCode()+"";
                    //所有未毕业
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    //前三年
                    int oldYear =0;
                    if (month>=7){
                        oldYear = year-3;
                    }else {
                        oldYear =year-4;
                    }
                    Map<String, Object> mapCount = new HashMap<>();
                    // Students are matched on both province and city codes as well as the grade
                    // window.
                    long countSchoolUser = newSchooluserService.count(
                            Wrappers.<NewSchooluser>lambdaQuery()
                                    .between(NewSchooluser::getGrade, oldYear, year)
                                    .eq(NewSchooluser::getProvince,provinceCode)
                                    .eq(NewSchooluser::getCity,cityCode));
                    String firstMonthDay = getFirstMonthDay();
                    String lastMonthDay = getLastMonthDay();
                    int countForewarning =0;
                    // Warnings are loaded for the whole school and filtered in memory: each one's
                    // student is fetched by id and counted only when that student's city and
                    // province equal the chosen codes. Warnings with no student id or no matching
                    // student are skipped, and no grade window applies.
                    List<Forewarning> list = forewarningService.list(Wrappers.<Forewarning>lambdaQuery()
                            .between(Forewarning::getDateTime, firstMonthDay, lastMonthDay));
                    for (Forewarning forewarning : list) {
                        String schooluserId = forewarning.getSchooluserId();
                        if (ObjectUtils.isNotEmpty(schooluserId)){
                            NewSchooluser byId = newSchooluserService.getById(schooluserId);
                            if (ObjectUtils.isNotEmpty(byId)){
                                String city = byId.getCity();
                                String province = byId.getProvince();
                                if(city.equals(cityCode)&&province.equals(provinceCode)){
                                    countForewarning++;
                                }
                            }
                        }
                    }
                    mapCount.put("studentCount",  countSchoolUser);
                    mapCount.put("ForewarningCount",countForewarning);
                    String jsonStr = null;
                    try {
                        jsonStr = objectMapper.writeValueAsString(mapCount);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                    // Cached under "cityCount"+key, so the next call with the same key takes the
                    // hit branch.
                    jedisUtil.setnx("cityCount"+key,jsonStr);
                    return BaseResponse.ok(StatusEnum.SUCCESS,mapCount);

                }

                }
        }

    }
    /**
     * Start of the warning window: 30 days before now at 00:00:00. A call on day 31 of a month at
     * 14:20 gives day 1 of that month at 00:00:00; nanoseconds are not cleared, but the pattern
     * has no fraction field, so the string is unaffected.
     */
    public static String getFirstMonthDay(){
        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = now.minusDays(30).withHour(0)
                .withMinute(0).withSecond(0);
        return  start.format(pattern);
    }
    /**
     * End of the window: today at 23:59:59, so together with getFirstMonthDay the range spans 31
     * calendar days. Both bounds use LocalDateTime.now() in the server's default time zone.
     */
    public static String getLastMonthDay(){
        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime end = now.withHour(23).withMinute(59).withSecond(59);
        return  end.format(pattern);
    }

}
