/*
 * Builds spending reports for students and imports their transaction records from two outside
 * sources. The reports are getAddress (sales counted per vendor name), consumeProvinceRanking
 * (30-day spending per province) and personConsum (one student's split between food, hot water and
 * dorm utilities). consumeProvinceRanking and personConsum cache their results as JSON through
 * jedisUtil for 2 hours. On the import side, autoQueryOrder runs every 2 hours and calls
 * getPosDetail, which reads one page of orders per call and keeps a static page cursor between
 * calls. bankApi posts a signed form request and stores the returned CSV rows, and test triggers
 * it every minute. Both importers skip a row that is already stored, checked by student and time
 * or by order id.
 */
package com.zentenor.student_portrait.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson2.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.config.JedisUtil;
import com.zentenor.student_portrait.config.TokenConfig;
import com.zentenor.student_portrait.entity.ColdWater;
import com.zentenor.student_portrait.entity.Consume;
import com.zentenor.student_portrait.entity.Electricity;
import com.zentenor.student_portrait.entity.HotWater;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.entity.Province;
import com.zentenor.student_portrait.entity.SecondFloorCanteen;
import com.zentenor.student_portrait.entity.SecondFloorShopName;
import com.zentenor.student_portrait.entity.Stall;
import com.zentenor.student_portrait.entity.dto.ConsumeDto;
import com.zentenor.student_portrait.entity.dto.ConsumeTotalMoneyDto;
import com.zentenor.student_portrait.entity.dto.PersonConsumDto;
import com.zentenor.student_portrait.mapper.ConsumeMapper;
import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.response.enums.StatusEnum;
import com.zentenor.student_portrait.service.ColdWaterService;
import com.zentenor.student_portrait.service.ConsumeService;
import com.zentenor.student_portrait.service.ElectricityService;
import com.zentenor.student_portrait.service.HotWaterService;
import com.zentenor.student_portrait.service.NewSchooluserService;
import com.zentenor.student_portrait.service.ProvinceService;
import com.zentenor.student_portrait.service.SecondFloorCanteenService;
import com.zentenor.student_portrait.service.SecondFloorShopNameService;
import com.zentenor.student_portrait.service.StallService;
import com.zentenor.student_portrait.utils.DateUtils;
import com.zentenor.student_portrait.utils.LogUtils;
import com.zentenor.student_portrait.utils.Md5Utils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.client.RestTemplate;

/**
 * Extends the MyBatis-Plus ServiceImpl, so this.list, this.save and getBaseMapper all act on the
 * Consume table through ConsumeMapper.
 */
@Service
public class ConsumeServiceImpl extends ServiceImpl<ConsumeMapper, Consume> implements ConsumeService {

    @Autowired
    private StallService stallService;

    @Autowired
    private NewSchooluserService newSchooluserService;

    @Autowired
    ProvinceService  provinceService;

    @Autowired
    HotWaterService hotWaterService;

    @Autowired
    ColdWaterService coldWaterService;

    @Autowired
    ElectricityService electricityService;

    @Autowired
    SecondFloorCanteenService secondFloorCanteenService;

    @Autowired
    SecondFloorShopNameService secondFloorShopNameService;

    /**
     * Holds the cached JSON of consumeProvinceRanking under a fixed key and of personConsum under
     * per-argument keys, each written with setex and a 7200-second lifetime.
     */
    @Autowired
    JedisUtil jedisUtil;

    /**
     * Base address that getPosDetail appends the order-detail path and query string to.
     */
    @Value("${wecard.url}")
    private String wecardUrl;

    /**
     * Endpoint that bankApi posts its signed form to; its plain-text reply is read as CSV.
     */
    @Value("${bank.billUrl}")
    private String bankBillUrl;

    /**
     * Counts sales per vendor name between two inclusive time bounds in yyyy-MM-dd HH:mm:ss.
     * Without idCard it first counts second-floor canteen sales per shop, then counts Consume rows
     * per stall for every student. With idCard it counts only that student's Consume rows. The two
     * passes add separate DTOs, so one name can appear twice, once from each pass.
     */
    @Override
    public BaseResponse getAddress(String startTime ,String endTime,String idCard) {

        DateTimeFormatter ftf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();

        if (ObjectUtils.isEmpty(startTime)){

            // Nanoseconds are left as they are, but the pattern has no fraction field, so a call
            // at 10:15 yields the previous day's date at 00:00:00 and, below, 23:59:59.
            LocalDateTime start = now.withHour(0).withMinute(0).withSecond(0);
            startTime = start.minusDays(1).format(ftf);
        }
        if (ObjectUtils.isEmpty(endTime)){
            LocalDateTime end = now.withHour(23).withMinute(59).withSecond(59);
            endTime = end.minusDays(1).format(ftf);
        }

        ArrayList<ConsumeDto> consumeDtos = new ArrayList<>();

        if (ObjectUtils.isEmpty(idCard)){

            // Only the window number is selected, because the count needs nothing else from each
            // row.
            List<SecondFloorCanteen> secondFloorCanteenList = secondFloorCanteenService.list(Wrappers.<SecondFloorCanteen>lambdaQuery()
                    .between(SecondFloorCanteen::getTimePayment,startTime,endTime)
                    .select(SecondFloorCanteen::getWindowNumber));

            // count stays 1, so each row adds one to its window's tally; rows for windows A, A, B
            // give A=2 and B=1.
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            Integer count = 1;
            for (SecondFloorCanteen secondFloorCanteen : secondFloorCanteenList) {
                String windowNumber = secondFloorCanteen.getWindowNumber();
                if (map.containsKey(windowNumber)){
                    Integer integer = map.get(windowNumber);
                    integer += count;
                    map.put(windowNumber,integer);
                }else {
                    map.put(windowNumber,count);
                }
            }
            HashMap<String, Integer> map1 = new HashMap<String, Integer>();
            Set<Map.Entry<String, Integer>> entries = map.entrySet();
            for (Map.Entry<String, Integer> entry : entries) {

                String key = entry.getKey();
                Integer value = entry.getValue();
                // One lookup runs per distinct window. A window with no shop-name row is dropped
                // from the result, and MyBatis-Plus getOne fails if more than one row matches.
                SecondFloorShopName secondFloorShopName = secondFloorShopNameService.getOne(Wrappers.<SecondFloorShopName>lambdaQuery()
                        .eq(SecondFloorShopName::getWindowNumber, key));
                if(ObjectUtils.isNotEmpty(secondFloorShopName)){
                    String shopName = secondFloorShopName.getShopName();
                    // Several windows can share a shop name, and their tallies are merged; windows
                    // 3 (5 sales) and 4 (2 sales) both named X give X=7.
                    if (map1.containsKey(shopName)){
                        Integer integer = map1.get(shopName);
                        integer += value;
                        map1.put(shopName,integer);
                    }else {
                        map1.put(shopName,value);
                    }
                }
            }

            Set<Map.Entry<String, Integer>> map1Entry = map1.entrySet();
            for (Map.Entry<String, Integer> stringIntegerEntry : map1Entry) {
                String key = stringIntegerEntry.getKey();
                Integer value = stringIntegerEntry.getValue();

                ConsumeDto consumeDto = new ConsumeDto();
                consumeDto.setName(key);
                consumeDto.setCount(value);
                consumeDtos.add(consumeDto);
            }
        }

        // The idCard condition is applied only when idCard is non-empty; otherwise every student's
        // records in the window are counted.
        List<Consume> list = this.list(Wrappers.<Consume>lambdaQuery()
                .eq(ObjectUtils.isNotEmpty(idCard),Consume::getIdCard,idCard)
                .between(Consume::getConsumeTime,startTime,endTime));
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        Integer count = 1;
        for (Consume consume : list) {
            String consumeAddress = consume.getConsumeAddress();
            if (map.containsKey(consumeAddress)){
                Integer integer = map.get(consumeAddress);
                integer += count;
                map.put(consumeAddress,integer);
            }else {
                map.put(consumeAddress,count);
            }
        }

        Set<Map.Entry<String, Integer>> entries = map.entrySet();

        HashMap<String, Integer> map1 = new HashMap<String, Integer>();
        for (Map.Entry<String, Integer> entry : entries) {
            String address = entry.getKey();
            Integer value = entry.getValue();

            // An address with no Stall row is kept under the raw address text, so unmatched sales
            // still appear in the result.
            Stall one = stallService.getOne(Wrappers.<Stall>lambdaQuery()
                    .eq(Stall::getAddress, address));
            String name ="";
            if (ObjectUtils.isEmpty(one)){
                name = address;
            }else {
                name = one.getName();
            }
            // Different addresses mapped to the same stall name are summed, in the same way as the
            // shop names above.
            if (map1.containsKey(name)){
                Integer integer = map1.get(name);
                integer +=value;
                map1.put(name,integer);
            }else {
                map1.put(name,value);
            }
        }

        Set<Map.Entry<String, Integer>> map1Entry = map1.entrySet();
        for (Map.Entry<String, Integer> stringIntegerEntry : map1Entry) {
            String key = stringIntegerEntry.getKey();
            Integer value = stringIntegerEntry.getValue();

            ConsumeDto consumeDto = new ConsumeDto();
            consumeDto.setName(key);
            consumeDto.setCount(value);
            consumeDtos.add(consumeDto);

        }

        // The list order follows HashMap iteration, so it is not sorted by count or name.
        return BaseResponse.ok(StatusEnum.SUCCESS,consumeDtos);
    }

    /**
     * Sums spending over the last 30 days per province, counting only students whose grade lies in
     * a rolling range of years. It runs one query per province and then one query per student.
     */
    public BaseResponse consumeProvinceRanking1() {
        //查询年级
        Calendar calendar= Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH starts at 0, hence the +1. From July on, the grades are year-3 to year;
        // before July they are year-4 to year, both bounds included by between.
        int month = calendar.get(Calendar.MONTH)+1;
        int oldYear = 0;
        if (month >= 7 ){
            oldYear =  year-3;
        }else {
            oldYear = year-4;
        }

        String firstMonthDay = getFirstMonthDay();
        String lastMonthDay = getLastMonthDay();

        // Grouping by province with only that column selected yields one row per distinct province
        // among the students in range.
        List<NewSchooluser> list = newSchooluserService.list(Wrappers.<NewSchooluser>lambdaQuery()
                .select(NewSchooluser::getProvince)
                .groupBy(NewSchooluser::getProvince)
                .between(NewSchooluser::getGrade,oldYear,year));

        ArrayList<ConsumeTotalMoneyDto> consumeTotalMoneyDtos = new ArrayList<>();
        if (list.size() > 0 && ObjectUtils.isNotEmpty(list)){


            for (NewSchooluser newSchooluser : list) {
                ConsumeTotalMoneyDto consumeTotalMoneyDto = new ConsumeTotalMoneyDto();
                String province = newSchooluser.getProvince();
                // The student's province field holds a code that is looked up here. When no
                // Province row matches, the DTO's province stays null, but its total is still
                // added.
                Province one = provinceService.getOne(Wrappers.<Province>lambdaQuery()
                        .eq(Province::getProvinceCode, province));

                if (ObjectUtils.isNotEmpty(one)){
                    String provinceName = one.getProvinceName();
                    consumeTotalMoneyDto.setProvince(provinceName);
                }
                BigDecimal totalMoney = BigDecimal.ZERO;
                // Fetches the students of this province again, now with their ids, which are
                // matched against Consume.idCard.
                List<NewSchooluser> newSchoolusers = newSchooluserService.list(Wrappers.<NewSchooluser>lambdaQuery()
                        .eq(NewSchooluser::getProvince, province)
                        .between(NewSchooluser::getGrade,oldYear,year));
                if (newSchoolusers.size() > 0 && ObjectUtils.isNotEmpty(newSchoolusers) ){
                    for (NewSchooluser schooluser : newSchoolusers) {
                        String id = schooluser.getId();
                        List<Consume> consumeList =  this.list(Wrappers.<Consume>lambdaQuery()
                                .eq(Consume::getIdCard,id)
                                .between(Consume::getConsumeTime,firstMonthDay,lastMonthDay));

                        if (ObjectUtils.isNotEmpty(consumeList) && consumeList.size() > 0){
                            for (Consume consume : consumeList) {

                                String consumeAmount = consume.getConsumeAmount();
                                // Amounts are yuan with up to two decimals. Each student in the
                                // province triggers one query for their consumption.
                                totalMoney = totalMoney.add(new BigDecimal(consumeAmount));
                            }

                        }
                    }
                }
                // A province whose students have no records in the window is reported with a total
                // of zero.
                consumeTotalMoneyDto.setTotalMoney(totalMoney);
                consumeTotalMoneyDtos.add(consumeTotalMoneyDto);
            }
        }
        return BaseResponse.ok(StatusEnum.SUCCESS,consumeTotalMoneyDtos);
    }
    /**
     * Builds a list of 30-day spending totals per province, recomputing it only when the cached
     * copy is gone. The cache is written with Jackson and read back with fastjson2 as
     * ConsumeTotalMoneyDto items.
     */
    @Override
    public BaseResponse consumeProvinceRanking() {
        // Used only to serialize the result before it is cached.
        ObjectMapper objectMapper = new ObjectMapper();
        // The cache key does not depend on any input. While the key exists (up to 2 hours), the
        // stored ranking is returned as it is, without recomputing the 30-day window.
        if (jedisUtil.exists("consumeProvinceRanking")){
            String address = jedisUtil.get("consumeProvinceRanking");
            List<ConsumeTotalMoneyDto> list = JSON.parseArray(address, ConsumeTotalMoneyDto.class);
            return BaseResponse.ok(StatusEnum.SUCCESS,list);
        }

        String firstMonthDay = getFirstMonthDay();
        String lastMonthDay = getLastMonthDay();

        // Grouping by idCard with only that column selected gives one Consume per student with
        // spending in the window, and only idCard is filled.
        List<Consume> list = this.list(Wrappers.<Consume>lambdaQuery()
                .select(Consume::getIdCard)
                .groupBy(Consume::getIdCard)
                .between(Consume::getConsumeTime,firstMonthDay,lastMonthDay));

        ArrayList<ConsumeTotalMoneyDto> dtos = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(list) && list.size() > 0){
            for (Consume consume : list) {
                if (ObjectUtils.isNotEmpty(consume)){

                    String idCard = consume.getIdCard();
                    ConsumeTotalMoneyDto consumeTotalMoneyDto = new ConsumeTotalMoneyDto();
                    // Consume.idCard holds the student id, as stored by getPosDetail, so getById
                    // finds the student. The province set here is that student's province code.
                    NewSchooluser byId = newSchooluserService.getById(idCard);
                    if (ObjectUtils.isNotEmpty(byId)){
                        consumeTotalMoneyDto.setProvince(byId.getProvince());
                    }
                    BigDecimal totalMoney = BigDecimal.ZERO;
                    // A second query per student fetches the amounts that the grouped query above
                    // left out.
                    List<Consume> consumeList = this.list(Wrappers.<Consume>lambdaQuery()
                            .eq(Consume::getIdCard, idCard)
                            .between(Consume::getConsumeTime, firstMonthDay, lastMonthDay));
                    if (ObjectUtils.isNotEmpty(consumeList) && consumeList.size() > 0){
                        for (Consume consume1 : consumeList) {
                            String consumeAmount = consume1.getConsumeAmount();
                            // BigDecimal built from the stored text keeps cents exact; amounts of
                            // "12.5" and "8" sum to 20.5.
                            totalMoney = totalMoney.add(new BigDecimal(consumeAmount));
                        }
                    }
                    consumeTotalMoneyDto.setTotalMoney(totalMoney);
                    dtos.add(consumeTotalMoneyDto);
                }
            }
        }

        ArrayList<ConsumeTotalMoneyDto> consumeTotalMoneyDtos = new ArrayList<>();
        // Each Province row yields one DTO, so provinces without spending still appear, with a
        // zero total.
        List<Province> list1 = provinceService.list();

        if (list1.size() > 0 && ObjectUtils.isNotEmpty(list1)){
            for (Province province : list1) {
                ConsumeTotalMoneyDto consumeTotalMoneyDto = new ConsumeTotalMoneyDto();
                String provinceName = province.getProvinceName();
                consumeTotalMoneyDto.setProvince(provinceName);
                String provinceCode = province.getProvinceCode();
                BigDecimal totalMoney = BigDecimal.ZERO;
                for (ConsumeTotalMoneyDto dto : dtos) {
                    String province1 = dto.getProvince();
                    // equals on the code is false for a null province, so students with no
                    // NewSchooluser row fall under no province. Two students with code X and
                    // totals 10.5 and 4 give X a total of 14.5.
                    if (provinceCode.equals(province1) ){
                        BigDecimal totalMoney1 = dto.getTotalMoney();
                        totalMoney = totalMoney.add(totalMoney1);
                    }
                }
                consumeTotalMoneyDto.setTotalMoney(totalMoney);
                consumeTotalMoneyDtos.add(consumeTotalMoneyDto);
            }
        }

        String jsonStr = null;
        try {
            jsonStr = objectMapper.writeValueAsString(consumeTotalMoneyDtos);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // The ranking is kept for 2 hours, the interval of the order import, then computed again.
        // If serialization failed, jsonStr is null.
        jedisUtil.setex("consumeProvinceRanking", 2 * 60 * 60, jsonStr);
        return BaseResponse.ok(StatusEnum.SUCCESS,consumeTotalMoneyDtos);
    }

     /**
      *@title personConsum
      *@description 查个人本月详细消费情况
      */
    @Override
    public BaseResponse personConsum(String id ,String startTime, String endTime) {

        // Splits one student's spending in a time window into food, hot water and a quarter of the
        // dorm's cold-water and electricity bills, each with a percentage share. The result always
        // holds these three entries in that order.
        ObjectMapper objectMapper = new ObjectMapper();
        // The key is built from the raw arguments before the empty-parameter defaults are filled
        // in, and the result is kept for 2 hours, the interval of the order import.
        String cacheKey = "personConsum" + id + startTime + endTime;
        if (jedisUtil.exists(cacheKey)){
            String address = jedisUtil.get(cacheKey);
            List<PersonConsumDto> list = JSON.parseArray(address, PersonConsumDto.class);
            return BaseResponse.ok(StatusEnum.SUCCESS,list);
        }

        // An unknown id ends the call with a FAIL response before anything is computed or cached.
        NewSchooluser byId = newSchooluserService.getById(id);
        if (ObjectUtils.isEmpty(byId)){
            return BaseResponse.error(StatusEnum.FAIL,"学生不存在");

        }
        DateTimeFormatter ftf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();

        if (ObjectUtils.isEmpty(startTime)){

            // With no start, the window begins on the first day of the current month at 00:00:00.
            LocalDateTime start = now.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0);
            startTime = start.format(ftf);
        }
        if (ObjectUtils.isEmpty(endTime)){
            LocalDateTime end = now.withHour(0).withMinute(0).withSecond(0);
            // With no end, the window ends one month after today's midnight. A call on day 10 ends
            // on day 10 of the next month, and plusMonths moves day 31 to the next month's last
            // day when that month is shorter.
            endTime = end.plusMonths(1).format(ftf);
        }

        if (ObjectUtils.isEmpty(id)){
            return BaseResponse.error(StatusEnum.FAIL,"参数异常");
        }
        ArrayList<PersonConsumDto> dtos = new ArrayList<>();

        List<Consume> list = this.list(Wrappers.<Consume>lambdaQuery()
                .eq(Consume::getIdCard,id)
                .between(Consume::getConsumeTime,startTime,endTime));
        // Each addition passes through Double.toString and BigDecimal, so adding 0.1 and 0.2 gives
        // 0.3 rather than 0.30000000000000004.
        double consumeMoney = 0;
        PersonConsumDto personConsumDto = new PersonConsumDto();


        for (Consume consume : list) {
            // Amounts are yuan with up to two decimals, added as BigDecimals like the hot water below.
            consumeMoney = new BigDecimal(Double.toString(consumeMoney)).add(new BigDecimal(consume.getConsumeAmount())).doubleValue();
        }
        personConsumDto.setName("饮食");
        personConsumDto.setMoney(consumeMoney);

        // Hot-water rows are matched by a card number equal to the student id, over the same
        // window as the food records.
        List<HotWater> list1 = hotWaterService.list(Wrappers.<HotWater>lambdaQuery()
                .eq(HotWater::getCardNumber, id)
                .between(HotWater::getHotwaterTime, startTime, endTime));
        PersonConsumDto personConsumDto2 = new PersonConsumDto();

        Double hotWaterMoney = 0.00;
        for (HotWater hotWater : list1) {
            // Each amount is parsed to a double and turned back to text for BigDecimal, so a value
            // of "1.5" adds exactly 1.5.
            double aDouble = Double.parseDouble(hotWater.getHotwaterAmount());

            BigDecimal b1 = new BigDecimal(Double.toString(hotWaterMoney));
            BigDecimal b2 = new BigDecimal(Double.toString(aDouble));
            hotWaterMoney = b1.add(b2).doubleValue();
        }
         personConsumDto2.setName("热水");
         personConsumDto2.setMoney(hotWaterMoney);

        PersonConsumDto personConsumDto1 = new PersonConsumDto();
        personConsumDto1.setName("水电");
        Double coldWaterAndElectricityMoney = 0.00 ;

        // Fetches the same student as byId again, for the dorm number that selects the utility
        // rows. A student without a dorm number gets 0 for utilities.
        NewSchooluser newSchooluser = newSchooluserService.getById(id);
        String dormNumber = newSchooluser.getDormNumber();
        if (ObjectUtils.isNotEmpty(dormNumber)){
            // startTime must be in yyyy-MM-dd HH:mm:ss, or parsing throws. Utility rows are keyed
            // by month, so only the start's yyyy-MM is used; a March start uses only March bills,
            // even if the window runs into April.
            LocalDateTime parse = LocalDateTime.parse(startTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM");
            String format = parse.format(formatter);

            List<ColdWater> list2 = coldWaterService.list(Wrappers.<ColdWater>lambdaQuery()
                    .eq(ColdWater::getDom, dormNumber)
                    .eq(ColdWater::getDataTime, format));
            List<Electricity> list3 = electricityService.list(Wrappers.<Electricity>lambdaQuery()
                    .eq(Electricity::getDom, dormNumber)
                    .eq(Electricity::getDateTime, format));

            // Each dorm bill is split four ways and rounded half up to cents; a bill of 41.0 adds
            // 10.25 and one of 10.0 adds 2.5.
            for (ColdWater coldWater : list2) {
                Double totalMoney = coldWater.getTotalMoney();
                BigDecimal b1 = new BigDecimal(totalMoney / 4.0);
                double f2 = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                coldWaterAndElectricityMoney +=f2;
            }
            for (Electricity electricity : list3) {
                Double totalMoney = electricity.getTotalMoney();
                BigDecimal b1 = new BigDecimal(totalMoney / 4.0);
                double f2 = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                coldWaterAndElectricityMoney +=f2;
            }
        }
        // Rounds the sum to cents once more, since the double additions above can leave tiny
        // binary remainders. The unrounded sum is still used in the total below.
        personConsumDto1.setMoney(new BigDecimal(coldWaterAndElectricityMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

        //百分比转化
        Double total = consumeMoney+hotWaterMoney+coldWaterAndElectricityMoney;
        // The shares are only computed when there is some spending; otherwise all three shares are
        // "0%".
        if (total > 0){

            // The ratio is rounded to 4 places and then multiplied by 100, giving a percent with
            // up to 2 decimals. With food 30, hot water 10 and utilities 10, the food share is
            // 30/50 = 0.6, which gives "60.0%".
            BigDecimal b = new BigDecimal(consumeMoney/total);
            double f1 = b.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            BigDecimal bd6 = new BigDecimal(Double.toString(100));
            BigDecimal bd4 = new BigDecimal(Double.toString(f1));
            double v = bd6.multiply(bd4).doubleValue();

            personConsumDto.setPercentage(v+"%");

            // Same steps for hot water; in the example above, 10/50 gives 20.0.
            BigDecimal b1 = new BigDecimal(hotWaterMoney/total);
            double f2 = b1.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            BigDecimal bd5 = new BigDecimal(Double.toString(f2));

            double v1 = bd6.multiply(bd5).doubleValue();
            String p="";
            // Hot water takes 100 minus the food share when its own share would overshoot that
            // remainder or there is no utility spending. With food 30, hot water 10 and no
            // utilities, food is 75.0 and hot water becomes 25.0, so the shares sum to 100.
            if (v1 > 100 - v || coldWaterAndElectricityMoney == 0){
                BigDecimal bd1 = new BigDecimal(Double.toString(100));
                BigDecimal bd2 = new BigDecimal(Double.toString(v));
                v1 = bd1.subtract(bd2).doubleValue();
                p = v1 + "%";
            }else {
                p=v1+"%";
            }

            personConsumDto2.setPercentage(p);

            // v2 is still 0 here, so the second test fails only when the food share is above 100.
            // In practice the branch turns on whether any hot-water money exists.
            Double v2 =0.00 ;
            String p1="";
            if (hotWaterMoney != 0.00 && !(v2 >100-v)){

                // With v2 at 0, the second test holds only when the hot-water share exceeds 100.
                // Otherwise utilities get whatever food and hot water leave; in the example that
                // is 100 - 60 - 20 = 20.0.
                if (consumeMoney == 0|| v2 >100-v1){
                    BigDecimal bd1 = new BigDecimal(Double.toString(100));
                    BigDecimal bd2 = new BigDecimal(Double.toString(v1));
                    v2 = bd1.subtract(bd2).doubleValue();
                    p1 = v2 + "%";
                }else {
                    BigDecimal bd1 = new BigDecimal(Double.toString(100));
                    BigDecimal bd2 = new BigDecimal(Double.toString(v));
                    BigDecimal bd3 = new BigDecimal(Double.toString(v1));
                    v2 = bd1.subtract(bd2).subtract(bd3).doubleValue();
                    p1= v2 +"%";
                }
            }else {
                // Without hot water, utilities get 100 minus the food share. With food 30 and
                // utilities 10, food is 75.0, hot water 0.0 and utilities 25.0.
                BigDecimal bd1 = new BigDecimal(Double.toString(100));
                BigDecimal bd2 = new BigDecimal(Double.toString(v));
                v2 = bd1.subtract(bd2).doubleValue();
                p1 = v2 +"%";
            }
            personConsumDto1.setPercentage(p1);

        }else {
            personConsumDto.setPercentage("0%");
            personConsumDto2.setPercentage("0%");
            personConsumDto1.setPercentage("0%");
        }
        // Output order is food, hot water, then utilities.
        dtos.add(personConsumDto);
        dtos.add(personConsumDto2);
        dtos.add(personConsumDto1);

        String jsonStr = null;
        try {
            jsonStr = objectMapper.writeValueAsString(dtos);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        // Cached under the key built from the raw arguments, so a repeat call within 2 hours
        // returns this list even if the default window has since moved.
        jedisUtil.setex(cacheKey, 2 * 60 * 60, jsonStr);

        return BaseResponse.ok(StatusEnum.SUCCESS,dtos);
    }

    /**
     * Supplies the access token that getPosDetail adds to every order-detail request.
     */
    @Autowired
    private TokenConfig tokenConfig;

    /**
     * Static cursor: the next page of orders to fetch. It is shared by every call on any instance,
     * moves forward after each non-empty page, and goes back to 1 on an empty reply or a new date.
     */
    private static Integer page = 1;

    /**
     * The date the cursor belongs to; another date starts again from the first page.
     */
    private static String pageTime;

    public String getToken() {
        return tokenConfig.getToken();
    }

    // 定义一个定时任务，定时获取食堂的消费
    @Scheduled(cron = "0 0 0/2 * * ? ")//每隔2小时执行一次
    public void autoQueryOrder(){
        // getYestarday is read after changeDay and passed to getPosDetail. Each run fetches a
        // single page, and later runs with the same date continue from the stored page.
        DateUtils dateUtils = new DateUtils();
        dateUtils.changeDay();
        String yestarday = dateUtils.getYestarday();
        getPosDetail(yestarday);
    }

    /**
     * Reads one page of up to 500 orders for a date, converts each order to a Consume for a known
     * student, and saves those not already stored. synchronized keeps concurrent callers from
     * interleaving the read and advance of the static page and pageTime. It always returns null;
     * the results exist only as saved rows.
     */
    @Override
    public synchronized BaseResponse getPosDetail(@RequestParam("time")String time){
        // A date different from the last one restarts at page 1; after pageTime A at page 3, a
        // call for B fetches page 1 of B.
        if (!time.equals(pageTime)) {
            page = 1;
            pageTime = time;
        }

        // The token is fetched anew for every call and sent as a query parameter together with the
        // school code.
        String userInfoUrl = wecardUrl + "/cgi-bin/pay/provider/v3/order-detail";

        //获取鉴权token
        String token=getToken();
        userInfoUrl = userInfoUrl +"?access_token="+token;
        userInfoUrl = userInfoUrl +"&schoolCode=YOUR_SCHOOL_CODE";
        //日期格式化
        int date=Integer.parseInt(time.replace("-",""));
        // The date is sent as an integer with the dashes removed, so yyyy-MM-dd becomes yyyyMMdd.
        // Text that is not digits after dash removal makes parseInt throw before any request is
        // sent.
        userInfoUrl = userInfoUrl+"&date="+date;
        userInfoUrl = userInfoUrl + "&page="+page;
        userInfoUrl = userInfoUrl + "&page_size=500";
        userInfoUrl = userInfoUrl + "&type=order";
        RestTemplate restTemplate=new RestTemplate();
        // RestTemplate's default error handling throws on a non-2xx status, and nothing here
        // catches it, so the cursor stays where it was.
        ResponseEntity<String> forEntity=restTemplate.getForEntity(userInfoUrl,String.class);
        JSONObject jsonObj=  com.alibaba.fastjson.JSON.parseObject(forEntity.getBody());
        // The payload sits under "data" and is parsed a second time. When data or its list is
        // absent, the check below fails and the cursor resets.
        String data = jsonObj.getString("data");
        JSONObject jsonData =JSONObject.parseObject(data);
        if(jsonData!=null&&jsonData.getJSONArray("list")!=null){
            JSONArray list = jsonData.getJSONArray("list");
            com.zentenor.student_portrait.utils.LogUtils.logInfo("获取食堂消费：");
            ObjectMapper mapper = new ObjectMapper();
            // Each order is handled in its own try block, so one bad record is logged and skipped
            // while the rest of the page is still processed.
            list.stream().forEach(array->{
                try {
                    Map<String,Object> jsonMap= mapper.readValue(JSONObject.toJSON(array).toString(),new TypeReference<Map<String,Object>>(){});
                    Consume consume=new Consume();
                    // user_no is matched against the student's card field, but the student's id is
                    // stored in Consume.idCard, which the report methods rely on. Orders from
                    // unknown users are dropped, and a missing field throws inside the try and
                    // skips only that record.
                    String idCard = jsonMap.get("user_no").toString();
                    NewSchooluser newSchooluser = newSchooluserService.getOne(Wrappers.<NewSchooluser>lambdaQuery()
                            .eq(NewSchooluser::getIdCard, idCard));
                    if (ObjectUtils.isNotEmpty(newSchooluser)){
                        String id = newSchooluser.getId();
                        consume.setIdCard(id);
                        consume.setConsumeAddress(jsonMap.get("mch_name").toString());
                        consume.setConsumeEvent(jsonMap.get("pay_channel").toString());
                        String pay_time = jsonMap.get("pay_time").toString();
                        String deal_amount = jsonMap.get("deal_amount").toString();
                        String org_name = jsonMap.get("org_name").toString();
                        // deal_amount is in cents and is stored in yuan, so 1250 is stored as
                        // "12.5" and 800 as "8".
                        deal_amount = new BigDecimal(deal_amount).movePointLeft(2).stripTrailingZeros().toPlainString();
                        consume.setConsumeAmount(deal_amount);
                        // The stored time comes from pay_time through DateUtils.stringToDate,
                        // while the duplicate check below compares the raw pay_time text.
                        consume.setConsumeTime(DateUtils.stringToDate(pay_time));
                        consume.setOrgName(org_name);
                        //判断是否存在
                        if(!chackConsumeActive(consume.getIdCard(),pay_time)){
                            this.save(consume);
                        }
                    }

                } catch (Exception e) {
                    LogUtils.logError(e);

                    e.printStackTrace();
                }

            });
            //页数加1
            page++;
        }else{
            // An empty or missing page resets the cursor, so the next call with the same date
            // starts again from page 1.
            page=1;
        }
        return null;
    }
    /**
     * Uses raw column names, so the names must match the Consume table. The result is true when at
     * least one row has this id and time.
     */
    public Boolean chackConsumeActive(String idCard,String time){
        QueryWrapper<Consume> wrapper=new QueryWrapper<>();
        wrapper.eq("id_card",idCard).eq("consume_time",time);
        boolean exists = this.getBaseMapper().exists(wrapper);
        return exists;
    }

    public static String getFirstMonthDay() {
        DateTimeFormatter ftf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        // Together with getLastMonthDay this spans 31 calendar days, counting both ends; a call on
        // day 31 of a 31-day month starts at day 1, 00:00:00.
        LocalDateTime start = now.minusDays(30).withHour(0).withMinute(0).withSecond(0);
        return start.format(ftf);
    } // 获得30天前当天的开始时间

    public static String getLastMonthDay() {
        DateTimeFormatter ftf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        // End of today at 23:59:59, the upper bound that pairs with getFirstMonthDay.
        LocalDateTime start = now.withHour(23).withMinute(59).withSecond(59);
        return start.format(ftf);
    } // 获得今天的结束时间

    /**
     * Requests the bill rows for a date range and stores each new order as a SecondFloorCanteen
     * record. The request is a form POST whose sign field is computed from the other parameters
     * and a hashed password.
     */
    public void bankApi(String sdate,String edate){

        //获取当前时间
        long time = new Date().getTime() / 1000;
        // Seconds since the epoch, sent both as a parameter and inside the signed string, so the
        // two values must match.
        String timeStr = String.valueOf(time);
        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type", "application/x-www-form-urlencoded");

        MultiValueMap<String, Object> postParameters = new LinkedMultiValueMap<String, Object>();
        postParameters.set("scr_id","YOUR_SCR_ID");
        postParameters.set("sdate",sdate);
        postParameters.set("edate",edate);
        postParameters.set("timestamp",timeStr);
        postParameters.set("rand_str","579cedbed8976fb816711f317b6qwerq");
        // The password is never sent on its own; its SHA-1 hex digest goes through Md5Utils.md5One
        // and appears only inside the signed string.
        String passSha1 = DigestUtils.sha1Hex("YOUR_PASSWORD");
        String md5 = Md5Utils.md5One(passSha1);
        // The parameters are listed in alphabetical order of their names (edate, pass, rand_str,
        // scr_id, sdate, timestamp), and the values must equal those set in the form.
        String sign = "edate="+edate+"&pass="+md5+"&rand_str=579cedbed8976fb816711f317b6qwerq&scr_id=YOUR_SCR_ID&sdate="+sdate+"&timestamp="+timeStr;
        sign = DigestUtils.sha1Hex(sign);
        System.out.println("sign = " + sign);
        // The sign is the SHA-1 hex of that string passed through md5One, and the intermediate and
        // final values are both printed to standard output.
        sign =  Md5Utils.md5One(sign);
        System.out.println("sign = " + sign);
        postParameters.set("sign",sign);

        HttpEntity<MultiValueMap<String, Object>> httpEntity = new HttpEntity<>(postParameters, headers);

        String url = bankBillUrl;

        RestTemplate restTemplate=new RestTemplate();
        ResponseEntity<String> stringResponseEntity = restTemplate.postForEntity(url, httpEntity, String.class);
        String body = stringResponseEntity.getBody();
        // The reply is read as lines; each data row is comma-separated after tabs are removed.
        String[] bodys = body.split("\n");

        // 第一行为表头，从第二行开始按逗号分列解析
        for (int i = 1; i < bodys.length; i++) {
            SecondFloorCanteen secondFloorCanteen = new SecondFloorCanteen();
            String s = bodys[i].replaceAll("\t", "");
            // Only columns 0, 9, 11, 14, 15 and 17 are used. A row with fewer than 18 columns
            // throws, which ends the whole import, since there is no catch here.
            String[] split = s.split(",");

            String orderNumber = split[0];
            secondFloorCanteen.setOrderId(orderNumber);

            String windowNumber = split[9];
            secondFloorCanteen.setWindowNumber(windowNumber);

            String paymentAmount = split[11];
            // A non-numeric amount makes parseDouble throw and also stops the import.
            secondFloorCanteen.setPaymentAmount(Double.parseDouble(paymentAmount));

            String timePayment = split[14];
            secondFloorCanteen.setTimePayment(timePayment);

            String statePayment = split[15];
            secondFloorCanteen.setStatePayment(statePayment);

            String modePayment = split[17];
            secondFloorCanteen.setModePayment(modePayment);
            // The order id is the duplicate key, so re-importing the same day stores each order
            // only once.
            long count = secondFloorCanteenService.count(Wrappers.<SecondFloorCanteen>lambdaQuery()
                    .eq(SecondFloorCanteen::getOrderId, orderNumber));

            if (count <= 0){

                secondFloorCanteenService.save(secondFloorCanteen);
            }
        }
    }

    /**
     * Runs every minute and fetches the single day 40 days before today, passing it as both start
     * and end. The yesterDay variable holds that date, and the order-id check keeps repeated runs
     * from adding duplicate rows.
     */
    @Scheduled(cron = "0 0/1 * * * ? ")//每隔1分钟执行一次
    public void test(){

        DateTimeFormatter dateTimeFormatter=DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate localDate = LocalDate.now();
        LocalDate localDateYesterDay = localDate.minusDays(40);
        String yesterDay = localDateYesterDay.format(dateTimeFormatter);

        bankApi(yesterDay,yesterDay);
    }
    /**
     * Prints yesterday's date from LocalDate next to DateUtils.getYestarday after changeDay, so
     * the two strings can be compared; it does not touch the service.
     */
    public static void main(String[] args) {

        DateTimeFormatter dateTimeFormatter=DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate localDate = LocalDate.now();
        LocalDate localDateYesterDay = localDate.minusDays(1);
        String yesterDay = localDateYesterDay.format(dateTimeFormatter);
        System.out.println("yesterDay = " + yesterDay);
        DateUtils dateUtils = new DateUtils();
        dateUtils.changeDay();
        String yestarday = dateUtils.getYestarday();
        System.out.println("yestarday = " + yestarday);

    }
}
