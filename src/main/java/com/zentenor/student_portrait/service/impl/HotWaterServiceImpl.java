/*
 * Builds monthly utility-spending reports and imports hot water usage from a remote water service.
 * hotWaterEnergy sums hot water, electricity and cold water charges per month and splits them by
 * the gender that getGenderDorm assigns to each dorm building. personHotwaterEnergy does the same
 * for one student and that student's dorm. Both return the JedisUtil copy when their key exists;
 * otherwise they compute the map, serialize it with Jackson and store it. The scheduled
 * autoQueryOrder job calls getWaterDetail, which gets a login token, pulls one page of records,
 * saves unseen ones under the matching student's id and updates that student's dorm details, while
 * the page and rows fields carry the paging position between runs.
 */
package com.zentenor.student_portrait.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.config.JedisUtil;
import com.zentenor.student_portrait.entity.ColdWater;
import com.zentenor.student_portrait.entity.Electricity;
import com.zentenor.student_portrait.entity.HotWater;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.entity.dto.EnergyDto;
import com.zentenor.student_portrait.exception.ResultValue;
import com.zentenor.student_portrait.mapper.HotWaterMapper;
import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.response.enums.StatusEnum;
import com.zentenor.student_portrait.service.ColdWaterService;
import com.zentenor.student_portrait.service.DormService;
import com.zentenor.student_portrait.service.ElectricityService;
import com.zentenor.student_portrait.service.HotWaterService;
import com.zentenor.student_portrait.service.NewSchooluserService;
import com.zentenor.student_portrait.utils.DateUtils;
import com.zentenor.student_portrait.utils.LogUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Spring service built on the MyBatis-Plus ServiceImpl, so this.list, this.save and baseMapper all
 * work on HotWater rows.
 */
@Service
public class HotWaterServiceImpl extends ServiceImpl<HotWaterMapper, HotWater> implements HotWaterService {

    @Autowired
    NewSchooluserService newSchooluserService;

    @Autowired
    DormService dormService;

    @Autowired
    ElectricityService electricityService;

    @Autowired
    ColdWaterService coldWaterService;

    /**
     * Cache for the serialized reports, keyed "hotWaterEnergy" and "personHotwaterEnergy" followed
     * by the student id.
     */
    @Autowired
    JedisUtil jedisUtil;

    /**
     * Endpoint that getWaterDetail posts the paging and time-window parameters to.
     */
    @Value("${decisionEngine.url.waterUrl}")
    private String waterUrl;

    /**
     * Login endpoint that getToken posts credentials to in order to receive an access_token.
     */
    @Value("${decisionEngine.url.hotLogin}")
    private String hotLogin;

    /**
     * Returns a map with keys "hotWater" and "electricityAndColdWater". Each holds a name and a
     * list of ten EnergyDto entries: for each of five months, one for female dorms and one for
     * male dorms. On a cache hit the stored JSON is parsed by fastjson into a plain Map, so
     * callers get nested maps rather than EnergyDto objects.
     */
    @Override
    public BaseResponse hotWaterEnergy() {
        ObjectMapper objectMapper = new ObjectMapper();
        // A cached value is returned without recomputation, so database changes made after caching
        // do not show while the key exists.
        if (jedisUtil.exists("hotWaterEnergy")){
            String hotWaterEnergy = jedisUtil.get("hotWaterEnergy");
            Map list = JSON.parseObject(hotWaterEnergy, Map.class);
            return BaseResponse.ok(StatusEnum.SUCCESS, list);
        }
        // map1 collects the hot water series and map2 the combined electricity and cold water
        // series; both lists are filled inside the loop and attached to map after it.
        Map<Object, Object> map = new HashMap<>();
        Map<Object, Object> map1 = new HashMap<>();
        Map<Object, Object> map2 = new HashMap<>();
        map1.put("name", "热水");
        map2.put("name", "水电");
        List<EnergyDto> hotWaterEnergyDtos = new ArrayList<>();
        List<EnergyDto> hotWaterEnergyDtos2 = new ArrayList<>();
        // i runs 1 to 5. The hot water window comes from getFirstMonthDay and getLastMonthDay,
        // four months back up to the current month, while dateTime from getDateTime is one to five
        // months back, so the two series cover different months. For example, in June, i=1 gives
        // hot water for February and electricity and cold water for May.
        for (int i = 1; i <= 5; i++){
            Date date = new Date();
            Date firstMonthDay = getFirstMonthDay(date, i);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            String firstTime = sdf.format(firstMonthDay);
            Date lastMonthDay = getLastMonthDay(date, i);
            String dateTime = getDateTime(i);
            EnergyDto girlEnergyDtoHotWater = new EnergyDto();
            EnergyDto boyEnergyDto = new EnergyDto();
            Double girlTotalHotWaterMoney = 0.0;
            Double boyTotalMoney = 0.0;

            //处理热水金额
            LambdaQueryWrapper<HotWater> and = Wrappers.<HotWater>lambdaQuery().between(HotWater::getHotwaterTime, firstMonthDay, lastMonthDay);
            // Loads every hot water record in the month for all students; between is inclusive at
            // both ends.
            List<HotWater> list = this.list(and);
            for (HotWater hotWater : list){
                // A record whose building is in neither list gets an empty gender and is left out
                // of both totals.
                String genderDorm = getGenderDorm(hotWater.getHotwaterAddress());
                String hotwaterAmount = hotWater.getHotwaterAmount();
                // hotwaterAmount is stored as text, so a non-numeric value throws
                // NumberFormatException and fails the whole request.
                double money = Double.parseDouble(hotwaterAmount);
                if ("女".equals(genderDorm)){
                    // Adding through BigDecimal built from the string form keeps a sum like 0.1 +
                    // 0.2 at 0.3 instead of 0.30000000000000004; the total is turned back into a
                    // double after each step.
                    BigDecimal bigDecimal = new BigDecimal(girlTotalHotWaterMoney+"");
                    BigDecimal decimal = new BigDecimal(money + "");
                    girlTotalHotWaterMoney = bigDecimal.add(decimal).doubleValue();
                }else if ("男".equals(genderDorm)) {

                    BigDecimal bigDecimal = new BigDecimal(boyTotalMoney+"");
                    BigDecimal decimal = new BigDecimal(money + "");
                    boyTotalMoney = bigDecimal.add(decimal).doubleValue();
                }
            }
            // Hot water entries are dated with the "yyyy-MM" of the window's first day, held in
            // firstTime.
            girlEnergyDtoHotWater.setGenderDrom("女生");
            girlEnergyDtoHotWater.setTotalMoney(girlTotalHotWaterMoney);
            girlEnergyDtoHotWater.setDate(firstTime);
            girlEnergyDtoHotWater.setName("热水");
            hotWaterEnergyDtos.add(girlEnergyDtoHotWater);
            boyEnergyDto.setGenderDrom("男生");
            boyEnergyDto.setTotalMoney(boyTotalMoney);
            boyEnergyDto.setDate(firstTime);
            boyEnergyDto.setName("热水");
            hotWaterEnergyDtos.add(boyEnergyDto);

//            处理电的金额
            EnergyDto girlEnergyDtoElectricityAndColdWater = new EnergyDto();
            EnergyDto boyEnergyElectricityAndColdWaterDto = new EnergyDto();
            Double girlTotalElectricityAndColdWaterMoney = 0.0;
            Double boyTotalElectricityAndColdWaterMoney = 0.0;

            // Electricity rows are matched on an exact "yyyy-MM" string rather than a date range,
            // so getDateTime's format must equal what the dateTime column stores.
            LambdaQueryWrapper<Electricity> eq = Wrappers.<Electricity>lambdaQuery().eq(Electricity::getDateTime, dateTime);
            List<Electricity> electricityList = electricityService.list(eq);
            for (Electricity electricity : electricityList){
                String genderDorm = getGenderDorm(electricity.getDom());
                Double money = electricity.getTotalMoney();
                if ("女".equals(genderDorm)){
                    BigDecimal bigDecimal = new BigDecimal(girlTotalElectricityAndColdWaterMoney+"");
                    BigDecimal decimal = new BigDecimal(money + "");
                    girlTotalElectricityAndColdWaterMoney = bigDecimal.add(decimal).doubleValue();
                }else if ("男".equals(genderDorm)) {
                    BigDecimal bigDecimal = new BigDecimal(boyTotalElectricityAndColdWaterMoney+"");
                    BigDecimal decimal = new BigDecimal(money + "");
                    boyTotalElectricityAndColdWaterMoney = bigDecimal.add(decimal).doubleValue();
                }
            }

            // Cold water charges go into the same running totals as electricity, giving one
            // combined "水电" figure per gender per month.
            LambdaQueryWrapper<ColdWater> dateTime1 = Wrappers.<ColdWater>lambdaQuery().eq(ColdWater::getDataTime, dateTime);
            List<ColdWater> list1 = coldWaterService.list(dateTime1);
            for (ColdWater coldWater : list1){
                String genderDorm = getGenderDorm(coldWater.getDom());
                Double money = coldWater.getTotalMoney();
                if ("女".equals(genderDorm)){
                    BigDecimal bigDecimal = new BigDecimal(girlTotalElectricityAndColdWaterMoney+"");
                    BigDecimal decimal = new BigDecimal(money + "");
                    girlTotalElectricityAndColdWaterMoney = bigDecimal.add(decimal).doubleValue();
                }else if ("男".equals(genderDorm)) {
                    BigDecimal bigDecimal = new BigDecimal(boyTotalElectricityAndColdWaterMoney+"");
                    BigDecimal decimal = new BigDecimal(money + "");
                    boyTotalElectricityAndColdWaterMoney = bigDecimal.add(decimal).doubleValue();
                }
            }
            // These entries are dated with dateTime, the month they were queried for, not with
            // firstTime.
            girlEnergyDtoElectricityAndColdWater.setGenderDrom("女生");
            girlEnergyDtoElectricityAndColdWater.setTotalMoney(girlTotalElectricityAndColdWaterMoney);
            girlEnergyDtoElectricityAndColdWater.setDate(dateTime);
            girlEnergyDtoElectricityAndColdWater.setName("水电");
            hotWaterEnergyDtos2.add(girlEnergyDtoElectricityAndColdWater);
            boyEnergyElectricityAndColdWaterDto.setGenderDrom("男生");
            boyEnergyElectricityAndColdWaterDto.setTotalMoney(boyTotalElectricityAndColdWaterMoney);
            boyEnergyElectricityAndColdWaterDto.setDate(dateTime);
            boyEnergyElectricityAndColdWaterDto.setName("水电");
            hotWaterEnergyDtos2.add(boyEnergyElectricityAndColdWaterDto);
        }
        map1.put("list", hotWaterEnergyDtos);
        map2.put("list", hotWaterEnergyDtos2);
        map.put("hotWater", map1);
        map.put("electricityAndColdWater", map2);
        String jsonStr = null;
        try {
            jsonStr = objectMapper.writeValueAsString(map);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // The map is cached as Jackson JSON under the key checked at the top; setnx writes only
        // when the key is absent.
        jedisUtil.setnx("hotWaterEnergy", jsonStr);
        return BaseResponse.ok(StatusEnum.SUCCESS, map);
    }

    /**
     * 得到男生还是女生
     */
    public String getGenderDorm(String dorm){
        // Reads the text before the first "-" as the building number and maps buildings 1 to 6 to
        // "女" and 7 to 15 to "男"; any other value, such as "16" or "07", gives "". For example,
        // "8-402" splits to "8" and returns "男". dorm must not be null.
        String[] split = dorm.split("-");
        String genderDorm = split[0];
        String[] girl = {"1","2","3","4","5","6"};
        String[] boy = {"7","8","9","10","11","12","13","14","15"};
        // Both loops run in full, but the two lists share no value, so at most one of them sets
        // gender.
        String gender = "";
        for (int i = 0; i < girl.length; i++){
            if (genderDorm.equals(girl[i])){
                gender = "女";
            }
        }
        for (int i = 0; i < boy.length; i++){
            if (genderDorm.equals(boy[i])){
                gender = "男";
            }
        }
        return gender;
    }

    /**
     * 得到从当前时间的前几个月
     */
    public static String getDateTime(int i){
        // Returns the month i months before now as "yyyy-MM". For example, i=2 in March gives
        // January of the same year, and i=3 crosses into December of the previous year.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM");
        LocalDateTime now = LocalDateTime.now();
        String format = now.minusMonths(i).format(formatter);
        return format;
    }

    /**
     * Builds the same two-series map for one student: five monthly hot water totals for records
     * whose card number equals id, and five monthly shares of the student's dorm electricity and
     * cold water. These entries carry only a date and a total, with no name or gender.
     */
    @Override
    public BaseResponse personHotwaterEnergy(String id) {
        ObjectMapper objectMapper = new ObjectMapper();
        // The cache is checked before id is validated, so a cached entry is returned without the
        // student lookup.
        if (jedisUtil.exists("personHotwaterEnergy" + id)){
            String hotWaterEnergy = jedisUtil.get("personHotwaterEnergy" + id);
            Map list = JSON.parseObject(hotWaterEnergy, Map.class);
            return BaseResponse.ok(StatusEnum.SUCCESS, list);
        }

        // Fails on an empty id and on an id with no NewSchooluser record; neither error result is
        // cached.
        if (ObjectUtils.isEmpty(id)) return BaseResponse.error(StatusEnum.FAIL, "参数错误");
        NewSchooluser newSchooluser = newSchooluserService.getById(id);
        if (ObjectUtils.isEmpty(newSchooluser)){
            return BaseResponse.error(StatusEnum.FAIL, "该学生不存在");
        }
        Map<Object, Object> map = new HashMap<>();
        Map<Object, Object> map1 = new HashMap<>();
        Map<Object, Object> map2 = new HashMap<>();
        map1.put("name", "热水");
        map2.put("name", "水电");
        //处理热水
        List<EnergyDto> hotWaterEnergyDtos = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            Date date = new Date();
            // Same window as hotWaterEnergy: i=1 is four months before the current month and i=5
            // is the current month.
            Date firstMonthDay = getFirstMonthDay(date, i);
            Date lastMonthDay = getLastMonthDay(date, i);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            String format = sdf.format(firstMonthDay);
            EnergyDto personEnergyDto = new EnergyDto();
            //处理热水金额
            List<HotWater> list = this.list(Wrappers.<HotWater>lambdaQuery()
                    .eq(HotWater::getCardNumber, id)
                    .between(HotWater::getHotwaterTime, firstMonthDay, lastMonthDay));
            // The total restarts each month; hotwaterAmount is parsed straight into BigDecimal
            // here, so an unparsable amount throws.
            Double personMonTotalMoney = 0.0;
            for (HotWater hotWater : list) {
                String hotwaterAmount = hotWater.getHotwaterAmount();
                BigDecimal bigDecimal = new BigDecimal(hotwaterAmount);
                BigDecimal decimal = new BigDecimal(personMonTotalMoney + "");
                personMonTotalMoney = bigDecimal.add(decimal).doubleValue();
            }
            personEnergyDto.setDate(format);
            personEnergyDto.setTotalMoney(personMonTotalMoney);
            hotWaterEnergyDtos.add(personEnergyDto);
        }
    //处理水电金额
        String dormNumber = newSchooluser.getDormNumber();
        List<EnergyDto> electricityAndColdWaterDtos = new ArrayList<>();
        // A student without a dorm number gets five zero entries with the same month labels rather
        // than an error.
        if (ObjectUtils.isNotEmpty(dormNumber)){
            for (int i = 1; i <= 5; i++){
                String dateTime = getDateTime(i);
                EnergyDto personEnergyDto = new EnergyDto();
                Double electricityAndColdWaterMoney = 0.0;
                LambdaQueryWrapper<Electricity> eq = Wrappers.<Electricity>lambdaQuery()
                        .eq(Electricity::getDateTime, dateTime)
                        .eq(Electricity::getDom, dormNumber);
                List<Electricity> electricityList = electricityService.list(eq);
                for (Electricity electricity : electricityList) {
                    Double totalMoney = electricity.getTotalMoney();
                    BigDecimal bigDecimal = new BigDecimal(electricityAndColdWaterMoney + "");
                    BigDecimal decimal = new BigDecimal(totalMoney + "");
                    electricityAndColdWaterMoney = bigDecimal.add(decimal).doubleValue();
                }

                List<ColdWater> list1 = coldWaterService.list(Wrappers.<ColdWater>lambdaQuery()
                        .eq(ColdWater::getDataTime, dateTime)
                        .eq(ColdWater::getDom, dormNumber));
                for (ColdWater coldWater : list1) {
                    Double totalMoney = coldWater.getTotalMoney();
                    BigDecimal bigDecimal = new BigDecimal(electricityAndColdWaterMoney + "");
                    BigDecimal decimal = new BigDecimal(totalMoney + "");
                    electricityAndColdWaterMoney = bigDecimal.add(decimal).doubleValue();
                }

                // The dorm's combined electricity and cold water charge is divided by 4 and
                // rounded half-up to two places. For example, 123.45 becomes 30.8625 and then
                // 30.86.
                BigDecimal b1=new BigDecimal(electricityAndColdWaterMoney/4);
                double f2=b1.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                personEnergyDto.setDate(dateTime);
                personEnergyDto.setTotalMoney(f2);
                electricityAndColdWaterDtos.add(personEnergyDto);
            }
        }else {
            for (int i = 1; i <= 5; i++){
                String dateTime = getDateTime(i);
                EnergyDto personEnergyDto = new EnergyDto();
                personEnergyDto.setDate(dateTime);
                personEnergyDto.setTotalMoney(0.0);
                electricityAndColdWaterDtos.add(personEnergyDto);
            }
        }
        map1.put("list", hotWaterEnergyDtos);
        map2.put("list", electricityAndColdWaterDtos);
        map.put("hotWater", map1);
        map.put("electricityAndColdWater", map2);
        String jsonStr = null;
        try {
            jsonStr = objectMapper.writeValueAsString(map);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // Cached per id with setnx, so the first map computed for a student is the one kept.
        jedisUtil.setnx("personHotwaterEnergy" + id, jsonStr);
        return BaseResponse.ok(StatusEnum.SUCCESS, map);
    }

    // 获取某一月份的第一天
    public static Date getFirstMonthDay(Date dt, int i) {
        // Moves dt by i - 5 months, then sets day 1 and 00:00:00. With dt in June, i=1 gives 1
        // February and i=5 gives 1 June.
        Calendar ca = Calendar.getInstance();
        ca.setTime(dt);
        ca.add(Calendar.MONTH, i - 5);
        ca.set(Calendar.DAY_OF_MONTH, 1);
        ca.set(Calendar.HOUR_OF_DAY,00);
        ca.set(Calendar.MINUTE,00);
        ca.set(Calendar.SECOND,00);
        return ca.getTime();
    }

    //获取某一月的最后一天
    public static Date getLastMonthDay(Date dt, int i) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(dt);
        ca.add(Calendar.MONTH, i - 5);
        // getActualMaximum is read after the month shift, so February yields 28 or 29 and April
        // 30. The time is set to 23:59:59 so records late on the last day still fall in the
        // between range.
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        ca.set(Calendar.HOUR_OF_DAY,23);
        ca.set(Calendar.MINUTE,59);
        ca.set(Calendar.SECOND,59);
        return ca.getTime();
    }


    /**
     * 得到token 值
     */
    public String getToken(){
        // Posts the account number and password as a form to hotLogin and returns the access_token
        // field of the JSON reply, which is null if the field is absent. A new RestTemplate is
        // made on each call.
        MultiValueMap<String, Object> map = new LinkedMultiValueMap<>();
        String userName = "YOUR_USERNAME";
        String passWord = "YOUR_PASSWORD";
        map.add("number", userName);
        map.add("password", passWord);
        RestTemplate restTemplate = new RestTemplate();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(map, headers);
        ResponseEntity<String> response = restTemplate.postForEntity(hotLogin, request, String.class);
        JSONObject jsonObject = JSONObject.parseObject(response.getBody());
        String token = jsonObject.getString("access_token");
        return token;
    }

    /**
     * Next page to request; getWaterDetail writes it at the end of each run and the next scheduled
     * run reads it.
     */
    private Integer page = 1;

    /**
     * Page size for the next run; getWaterDetail raises it by 1000 once the next page would reach
     * the reported total.
     */
    private Integer rows = 1000;

    /**
     * Runs at second 0 and minute 0 of every second hour: 00:00, 02:00 and so on to 22:00.
     */
    @Scheduled(cron = "0 0 0/2 * * ? ")
    public void autoQueryOrder() {
        try {
            // changeDay is called before the two getters read the dates; the window runs from
            // yesterday's string as begin_time to today's as end_time.
            DateUtils dateUtils = new DateUtils();
            dateUtils.changeDay();
            String yestarday = dateUtils.getYestarday();
            String today = dateUtils.getTody();
            // Passes the current field values. Any exception, such as a network or parse failure,
            // is logged and swallowed, so the schedule keeps running and page and rows keep their
            // last values.
            getWaterDetail(today, yestarday, page, rows);
        } catch (Exception e) {
            LogUtils.logError(e);
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of hot water records for the given window and stores them. The page and
     * rows parameters shadow the fields of the same name. The fields are written only at the end,
     * so an exception before then leaves them unchanged. Returns the raw reply JSON wrapped in
     * ResultValue.
     */
    public ResultValue getWaterDetail(String today, String yestarday, Integer page, Integer rows) {
        // A fresh token is requested for every fetch.
        String token = getToken();
        MultiValueMap<String, Object> map = new LinkedMultiValueMap<>();
        map.add("begin_time", yestarday);
        map.add("page", page);
        map.add("rows", rows);
        map.add("end_time", today);
        map.add("token", token);
        RestTemplate restTemplate = new RestTemplate();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(map, headers);
        ResponseEntity<String> responseEntity = restTemplate.postForEntity(waterUrl, request, String.class);
        //查询的json数据封装到jsonObj
        JSONObject jsonObj = JSON.parseObject(responseEntity.getBody());
        // The reply must carry "total", the overall record count, and "rows", this page's records.
        // A missing total makes toString throw, which ends the call before paging advances.
        String total = jsonObj.get("total").toString();
        //获取用水记录集合
        JSONArray list = jsonObj.getJSONArray("rows");
        ObjectMapper mapper = new ObjectMapper();
        if (list != null) {
            list.forEach(array -> {
                try {
                    // Each record is round-tripped through JSON into a Map. build, dom,
                    // stu_number, begin_time and use_amount are all required: a missing one throws
                    // and is caught below, which skips just that record.
                    Map<String, Object> jsonMap = mapper.readValue(JSONObject.toJSON(array).toString(), new TypeReference<Map<String, Object>>() {
                    });
                    String build = jsonMap.get("build").toString();
                    String dom = jsonMap.get("dom").toString();
                    String stu_number = jsonMap.get("stu_number").toString();
                    String begin_time = jsonMap.get("begin_time").toString();
                    String use_amount = jsonMap.get("use_amount").toString();
                    HotWater hotWater = new HotWater();
                    hotWater.setCardNumber(stu_number);
                    hotWater.setHotwaterAddress(dom);
                    hotWater.setHotwaterEvent("洗浴用水");
                    // use_amount is rounded half-up to two decimals before being stored as text.
                    // For example, "3.456" becomes "3.46" and "2" becomes "2.0".
                    double v = Double.parseDouble(use_amount);
                    BigDecimal bigDecimal = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
                    double newDouble = bigDecimal.doubleValue();
                    String s = String.valueOf(newDouble);
                    hotWater.setHotwaterAmount(s);
                    hotWater.setHotwaterTime(DateUtils.stringToDate(begin_time));
                    // Matches stu_number against the id card or the student number; a record with
                    // no matching student is not saved at all.
                    NewSchooluser schoolUser = querySchoolUser(stu_number);
                    if (ObjectUtils.isNotEmpty(schoolUser)) {
                        String userId = schoolUser.getId();
                        // The card number is replaced with the student's id so that
                        // personHotwaterEnergy, which queries by id, finds the record. The
                        // duplicate check below uses this id with the raw begin_time string.
                        hotWater.setCardNumber(userId);
                        //检测数据库中是否存在数据 true则存在 false不存在
                        if (!chackHotWaterActive(hotWater.getCardNumber(), begin_time)) {
                            //不存在则保存到数据库
                            this.save(hotWater);
                        }
                        //设置学生楼号、宿舍号、楼层
                        schoolUser.setBuild(build);
                        // The student's build and dorm are overwritten from each record, so the
                        // last record processed for a student wins.
                        schoolUser.setDormNumber(dom);
                        //获取楼层
                        String floors = dom.substring(dom.length() - 3).substring(0, 1);
                        // The floor is the third character from the end of dom, so "7-305" gives
                        // "3层". A dom shorter than three characters throws and skips the student
                        // update, though the hot water row may already be saved.
                        schoolUser.setFloors(floors + "层");
                        newSchooluserService.saveOrUpdate(schoolUser);
                    }
                } catch (Exception e) {
                    // Failures are only printed per record, so one bad record does not stop the
                    // rest of the page.
                    e.printStackTrace();
                }
            });
        }
        //计算总页数
        int totalPage = (int) Math.ceil(Integer.parseInt(total) / (double) rows);
        //实现轮询（下一次定时任务用的页码和条数）
        if (page <= totalPage) {
            // Trace with total 2500 and rows 1000: totalPage is 3. From page 1 the next run asks
            // for page 2, and from page 3 it asks for page 4.
            this.page = page + 1;
        } else {
            // Steps back one page when page is already past totalPage.
            this.page = page - 1;
        }
        // Once the next page times rows reaches total, rows grows by 1000. For example, total 2500
        // with next page 3 and rows 1000 makes rows 2000.
        if (this.page * rows >= Integer.parseInt(total)) {
            // The growth is based on the rows parameter, and it repeats on every later run where
            // the condition holds, so requested pages keep getting larger.
            this.rows = rows + 1000;
        }
        return ResultValue.success(jsonObj);
    }

    /**
     * 数据库存在数据为true 反之为false
     */
    public Boolean chackHotWaterActive(String stu_number, String time) {
        // Returns true when a HotWater row already has this card number and exactly this time
        // value. The comparison uses the begin_time string as received, so a differently formatted
        // but equal time is not detected.
        QueryWrapper<HotWater> wrapper = new QueryWrapper<>();
        new DateUtils().addMinutes(time);
        wrapper.eq("card_number", stu_number).eq("hotWater_time", time);
        boolean exists = baseMapper.exists(wrapper);
        return exists;
    }

    /**
     * 根据身份证号或学号查询学生对象
     */
    public NewSchooluser querySchoolUser(String cardNumber) {
        // Matches cardNumber against either the id_card or the student_id column and returns the
        // first row of the result list, or null when nothing matches.
        QueryWrapper<NewSchooluser> wrapper = new QueryWrapper<>();
        wrapper.eq("id_card", cardNumber).or().eq("student_id", cardNumber);
        List<NewSchooluser> newSchoolusers = newSchooluserService.list(wrapper);
        if (ObjectUtils.isNotEmpty(newSchoolusers)) {
            return newSchoolusers.get(0);
        }
        return null;
    }
}
