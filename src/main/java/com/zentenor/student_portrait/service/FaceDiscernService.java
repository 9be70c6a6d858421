package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.FaceDiscern;
import com.zentenor.student_portrait.entity.dto.FaceDiscernDto;
import com.zentenor.student_portrait.response.BaseResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 刷脸考勤进出记录表的业务逻辑接口
 */
public interface FaceDiscernService extends IService<FaceDiscern> {

    /**
     * 查询全校在某个时间段内的访问次数
     *
     * @param stratTime 开始时间
     * @param endTime   结束时间
     */
    BaseResponse shoolAccessCount(String stratTime, String endTime);


    /**
     * 查询一个单位在某一天某个时间段的访问次数
     *
     * @param unit  单位名称
     * @param date  某天
     * @param range 某个时间段
     */
    BaseResponse unitAccessCount(String unit, String date, String range);

    /**
     * 个人轨迹
     *
     * @param studentId 学生Id
     */
    BaseResponse personalTrack(String studentId);

    /**
     * 统计刷脸的学生人数
     */
    List<FaceDiscernDto> getStudentCount();

    /**
     * 获取在固定坐标范围内重复停留的学生个人信息
     *
     * @param studentId 学生Id
     */
    BaseResponse repetitionCoordinate(String studentId);

    /**
     * 图片相似度比对
     *
     * @param request  请求
     * @param response 响应
     * @param photoId  图片Id
     */
    void saveFaceContrast(HttpServletRequest request, HttpServletResponse response, String photoId);

    /**
     * address 坐标
     *
     * @param photoId   图片Id
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    BaseResponse getCoords(String photoId, String startTime, String endTime);
}
