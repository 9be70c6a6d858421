/*
 * Builds campus movement statistics from face-recognition records and door-access records, and
 * stores new face records pushed by a camera device. accessCount merges both record tables into
 * daily or monthly counts. getTrack adds computer-session points from VJylsService, attaches
 * coordinates looked up by address through CoordService and sorts the result by time.
 * repetitionCoordinate and getCoords both rebuild that track on every call. saveFaceContrast
 * parses a device notification, resolves channel names from the device, matches each face to a
 * student and saves one record per match. Throughout, the same id is matched against the face
 * table's student id and the access table's card number.
 */
package com.zentenor.student_portrait.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.config.SubscriptionConfig;
import com.zentenor.student_portrait.controller.CountController;
import com.zentenor.student_portrait.entity.Access;
import com.zentenor.student_portrait.entity.Coord;
import com.zentenor.student_portrait.entity.FaceDiscern;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.entity.dto.FaceDiscernDto;
import com.zentenor.student_portrait.entity.dto.PersonalTrackDto;
import com.zentenor.student_portrait.mapper.FaceDiscernMapper;
import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.response.enums.StatusEnum;
import com.zentenor.student_portrait.service.AccessService;
import com.zentenor.student_portrait.service.CoordService;
import com.zentenor.student_portrait.service.FaceDiscernService;
import com.zentenor.student_portrait.service.NewSchooluserService;
import com.zentenor.student_portrait.service.VJylsService;
import com.zentenor.student_portrait.utils.DateUtils;
import com.zentenor.student_portrait.utils.Imageys;
import com.zentenor.student_portrait.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StreamUtils;

/**
 * 刷脸考勤进出记录 服务实现类
 */
@Service
public class FaceDiscernServiceImpl extends ServiceImpl<FaceDiscernMapper, FaceDiscern> implements FaceDiscernService {

    /**
     * Supplies door-access records, matched by card number against the same id that face records
     * use as student id.
     */
    @Autowired
    AccessService accessService;

    /**
     * Maps address strings to longitude and latitude for track points.
     */
    @Autowired
    CoordService coordService;

    /**
     * Used to check that a student exists and to match device identification numbers to students.
     */
    @Autowired
    NewSchooluserService newSchooluserService;

    /**
     * Supplies computer-session points that getTrack merges into the track.
     */
    @Autowired
    VJylsService vJylsService;

    /**
     * 全校门禁出入次数/日，默认近31天
     */
    @Override
    public BaseResponse shoolAccessCount(String startTime, String endTime) {
        // A blank bound falls back to the CountController month bound, so either end can be given
        // alone.
        if (ObjectUtils.isEmpty(startTime)) {
            startTime = CountController.getFirstMonthDay();
        }
        if (ObjectUtils.isEmpty(endTime)) {
            endTime = CountController.getLastMonthDay();
        }
        // The yyyy-MM-dd pattern makes each day its own bucket.
        return BaseResponse.ok(StatusEnum.SUCCESS, accessCount(null, startTime, endTime, "yyyy-MM-dd"));
    }

    /**
     * 个人门禁出入次数/月，默认近12个月
     */
    @Override
    public BaseResponse unitAccessCount(String startTime, String endTime, String id) {
        // Without an id the query would cover every student, so the call is refused here.
        if (ObjectUtils.isEmpty(id)) {
            return BaseResponse.error(StatusEnum.FAIL, "参数异常");
        }
        if (ObjectUtils.isEmpty(startTime)) {
            // Start of the month eleven months back, at midnight. If today is in June, the range
            // starts on the first of July of the previous year, giving twelve monthly buckets
            // including the current month.
            startTime = LocalDateTime.now().withDayOfMonth(1).minusMonths(11).withHour(0).withMinute(0).withSecond(0)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        if (ObjectUtils.isEmpty(endTime)) {
            endTime = CountController.getLastMonthDay();
        }
        // The yyyy-MM pattern groups the counts by month.
        return BaseResponse.ok(StatusEnum.SUCCESS, accessCount(id, startTime, endTime, "yyyy-MM"));
    }

    /**
     * 刷脸与门禁记录按日期（pattern）合计，id 不为空时只算该学生
     */
    private List<Map<String, Object>> accessCount(String id, String startTime, String endTime, String pattern) {
        // A new formatter is made on each call, since SimpleDateFormat keeps mutable state.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // TreeMap orders keys as strings, and the zero-padded patterns make that order
        // chronological. Dates with no records get no entry at all.
        TreeMap<String, Integer> counts = new TreeMap<>();
        // Only the time column is fetched. The id filter is applied only when id is non-empty, so
        // a null id counts the whole school.
        List<FaceDiscern> faceDiscerns = list(Wrappers.<FaceDiscern>lambdaQuery()
                .select(FaceDiscern::getFacediscernTime)
                .eq(ObjectUtils.isNotEmpty(id), FaceDiscern::getShooluserId, id)
                .between(FaceDiscern::getFacediscernTime, startTime, endTime));
        for (FaceDiscern faceDiscern : faceDiscerns) {
            // Both loops merge into the same keys. For example, two face records and one access
            // record on the same day give that day a count of 3.
            counts.merge(sdf.format(faceDiscern.getFacediscernTime()), 1, Integer::sum);
        }
        // Same id filter and time range as above, but matched on the card number column.
        List<Access> accesses = accessService.list(Wrappers.<Access>lambdaQuery()
                .select(Access::getAccessTime)
                .eq(ObjectUtils.isNotEmpty(id), Access::getCardNumber, id)
                .between(Access::getAccessTime, startTime, endTime));
        for (Access access : accesses) {
            counts.merge(sdf.format(access.getAccessTime()), 1, Integer::sum);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        // Each entry becomes a map whose keys are date and count, in that order.
        counts.forEach((date, count) -> {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("date", date);
            map.put("count", count);
            list.add(map);
        });
        return list;
    }

    @Override
    public BaseResponse personalTrack(String id) {
        if (ObjectUtils.isEmpty(id)) {
            return BaseResponse.error(StatusEnum.FAIL, "参数异常");
        }
        // Existence is checked first, so an unknown id gets an error instead of an empty track.
        if (ObjectUtils.isEmpty(newSchooluserService.getById(id))) {
            return BaseResponse.error(StatusEnum.FAIL, "该学生不存在");
        }
        return BaseResponse.ok(StatusEnum.SUCCESS, getTrack(id));
    }

    /**
     * 近31天的轨迹：刷脸、门禁和上机记录，带地点坐标，按时间排序
     */
    private List<PersonalTrackDto> getTrack(String id) {
        // Both bounds come from CountController and are shared by all three sources of the track.
        String startTime = CountController.getFirstMonthDay();
        String endTime = CountController.getLastMonthDay();
        List<PersonalTrackDto> track = new ArrayList<>();
        for (FaceDiscern faceDiscern : list(Wrappers.<FaceDiscern>lambdaQuery()
                .eq(FaceDiscern::getShooluserId, id)
                .between(FaceDiscern::getFacediscernTime, startTime, endTime))) {
            PersonalTrackDto dto = new PersonalTrackDto();
            dto.setAddress(faceDiscern.getFacediscernAddress());
            dto.setTime(faceDiscern.getFacediscernTime());
            track.add(dto);
        }
        for (Access access : accessService.list(Wrappers.<Access>lambdaQuery()
                .eq(Access::getCardNumber, id)
                .between(Access::getAccessTime, startTime, endTime))) {
            PersonalTrackDto dto = new PersonalTrackDto();
            dto.setAddress(access.getAccessAddress());
            dto.setTime(access.getAccessTime());
            track.add(dto);
        }
        track.addAll(vJylsService.getDtos(id, startTime, endTime));
        Map<String, Coord> coords = new HashMap<>();
        // Uses one IN query over the distinct addresses and skips it when the track is empty. If
        // several Coord rows share an address, putIfAbsent keeps the first one returned.
        if (!track.isEmpty()) {
            coordService.list(Wrappers.<Coord>lambdaQuery().in(Coord::getAddress,
                    track.stream().map(PersonalTrackDto::getAddress).collect(Collectors.toSet())))
                    .forEach(coord -> coords.putIfAbsent(coord.getAddress(), coord));
        }
        // Points whose address has no Coord row keep null longitude and latitude.
        // repetitionCoordinate skips these points, and getCoords never matches them.
        for (PersonalTrackDto dto : track) {
            Coord coord = coords.get(dto.getAddress());
            if (coord != null) {
                dto.setLongitude(coord.getLongitude());
                dto.setLatitude(coord.getLatitude());
            }
        }
        // Sorting after the merge interleaves the three sources by time.
        track.sort(Comparator.comparing(PersonalTrackDto::getTime));
        return track;
    }

    /**
     * 轨迹中出现不止一次的坐标及其次数
     */
    @Override
    public BaseResponse repetitionCoordinate(String id) {
        if (ObjectUtils.isEmpty(id)) {
            return BaseResponse.error(StatusEnum.FAIL, "参数异常");
        }
        // Keyed by the text longitude,latitude. LinkedHashMap keeps coordinates in the order they
        // first appear in the time-sorted track.
        Map<String, Map<String, Object>> coords = new LinkedHashMap<>();
        for (PersonalTrackDto dto : getTrack(id)) {
            if (dto.getLongitude() != null && dto.getLatitude() != null) {
                Map<String, Object> coord = coords.computeIfAbsent(dto.getLongitude() + "," + dto.getLatitude(), k -> new LinkedHashMap<>());
                coord.put("longitude", dto.getLongitude());
                coord.put("latitude", dto.getLatitude());
                // The first point stores 1, and each later point adds 1 to the stored value.
                coord.merge("count", 1, (a, b) -> (Integer) a + 1);
            }
        }
        // A coordinate hit three times keeps count 3, while one hit only once is removed.
        coords.values().removeIf(coord -> (Integer) coord.get("count") < 2);
        return BaseResponse.ok(StatusEnum.SUCCESS, new ArrayList<>(coords.values()));
    }

    /**
     * 轨迹中位于该坐标的点数
     */
    @Override
    public BaseResponse getCoords(String id, String longitude, String latitude) {
        if (ObjectUtils.isEmpty(id) || ObjectUtils.isEmpty(longitude) || ObjectUtils.isEmpty(latitude)) {
            return BaseResponse.error(StatusEnum.FAIL, "参数异常");
        }
        // Double.valueOf throws NumberFormatException on non-numeric text. Parsing means that
        // 116.30 and 116.3 match the same point.
        Double lng = Double.valueOf(longitude);
        Double lat = Double.valueOf(latitude);
        // Compares Double values exactly against each point's stored coordinates.
        long count = getTrack(id).stream()
                .filter(dto -> Objects.equals(lng, dto.getLongitude()) && Objects.equals(lat, dto.getLatitude()))
                .count();
        return BaseResponse.ok(StatusEnum.SUCCESS, count);
    }

    /**
     * 近31天刷脸次数最多的前十名
     */
    @Override
    public List<FaceDiscernDto> getStudentCount() {
        List<FaceDiscernDto> list = baseMapper.getStudentCount(CountController.getFirstMonthDay(), CountController.getLastMonthDay());
        // Keeps the first ten rows in mapper order; fewer rows are returned unchanged. subList
        // returns a view backed by the mapper's list.
        return list.subList(0, Math.min(10, list.size()));
    }

    /**
     * 设备推送的通知：PersonInfo 时每张匹配到学生的人脸存一条刷脸记录，地点取设备所列的通道名称，其他类型只记日志
     */
    @Override
    public void saveFaceContrast(HttpServletRequest request, HttpServletResponse response, String url) {
        // url carries the notification type, and every type is logged before the filter below.
        LogUtils.logInfo("设备通知类型：" + url);
        if (!"PersonInfo".equals(url)) {
            return;
        }
        try {
            // Reads the whole request body as UTF-8 JSON.
            JSONObject body = JSONObject.parseObject(StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8));
            JSONObject eventInfo = body.getJSONObject("PersonEventInfo");
            // Timestamp is in seconds and goes through a text form to a Date. Every face in this
            // event gets this same time.
            Date time = DateUtils.stringToDate(DateUtils.stampToTime2(eventInfo.getString("Timestamp")));
            Map<String, String> channels = new HashMap<>();
            // Channel names are fetched from the device again on every notification.
            JSONObject channelResponse = (JSONObject) SubscriptionConfig.commonRecord(new HashMap<>(), "GET", "",
                    "/LAPI/V1.0/Channels/System/ChannelDetailInfos").get("Response");
            // When the response is not Succeed, the map stays empty and each address falls back to
            // the raw ChannelID.
            if ("Succeed".equals(channelResponse.getString("ResponseString"))) {
                JSONArray detailInfos = channelResponse.getJSONObject("Data").getJSONArray("DetailInfos");
                for (int i = 0; i < detailInfos.size(); i++) {
                    channels.put(detailInfos.getJSONObject(i).getString("ID"), detailInfos.getJSONObject(i).getString("Name"));
                }
            }
            JSONArray faceInfoList = eventInfo.getJSONArray("FaceInfoList");
            for (int i = 0; i < faceInfoList.size(); i++) {
                JSONObject faceInfo = faceInfoList.getJSONObject(i);
                JSONObject compareInfo = faceInfo.getJSONObject("CompareInfo");
                JSONObject personInfo = compareInfo.getJSONObject("PersonInfo");
                // Only the first identification entry of each face is used.
                String number = personInfo.getJSONArray("IdentificationList").getJSONObject(0).getString("Number");
                // The number may be a card number or an ID card number. With false, getOne returns
                // the first match instead of throwing when several rows match.
                NewSchooluser schooluser = newSchooluserService.getOne(Wrappers.<NewSchooluser>lambdaQuery()
                        .eq(NewSchooluser::getCardNumber, number).or().eq(NewSchooluser::getIdCard, number), false);
                // Faces with no matching student are skipped, and no record is written for them.
                if (ObjectUtils.isEmpty(schooluser)) {
                    continue;
                }
                String image = compareInfo.getJSONObject("SnapshotImage").getJSONObject("BigImage").getString("Data");

                FaceDiscern faceDiscern = new FaceDiscern();
                String channelId = faceInfo.getString("ChannelID");
                faceDiscern.setFacediscernAddress(channels.getOrDefault(channelId, channelId));
                faceDiscern.setFacediscernTime(time);
                faceDiscern.setFacediscernEvent("人脸识别");
                faceDiscern.setName(personInfo.getString("PersonName"));
                // The snapshot is shrunk to at most about 40KB and stored as a JPEG data URI.
                faceDiscern.setPictureScene("data:image/jpeg;base64," + new Imageys().resizeImageTo40K(image));
                faceDiscern.setShooluserId(schooluser.getId());
                faceDiscern.setDormNumber(schooluser.getDormNumber());
                save(faceDiscern);
            }
        } catch (Exception e) {
            // Any failure, such as a malformed body or an unreadable image, is logged and then
            // rethrown unchecked to the caller.
            LogUtils.logError(e);
            throw new RuntimeException(e);
        }
    }
}
