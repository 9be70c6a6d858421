package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.Consume;
import com.zentenor.student_portrait.response.BaseResponse;

/**
 * 消费流水表的业务逻辑接口
 */
public interface ConsumeService extends IService<Consume> {
    /**
     * 消费的POS分布（每个POS编号对应的消费情况）
     *
     * @param posId     pos编号
     * @param dateStart 开始时间
     * @param dateEnd   结束时间
     */
    BaseResponse getAddress(String posId, String dateStart, String dateEnd);

    /**
     * 消费的省份排名
     */
    BaseResponse consumeProvinceRanking();

    /**
     * 个人异地消费
     *
     * @param studentId 学生Id
     * @param dateStart 开始时间
     * @param dateEnd   结束时间
     */
    BaseResponse personConsum(String studentId, String dateStart, String dateEnd);

    /**
     * 个人POS详情表（pos编号查询消费记录）
     *
     * @param posId pos编号
     */
    BaseResponse getPosDetail(String posId);
}
