package com.zentenor.student_portrait.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.student_portrait.entity.AffinityScore;
import com.zentenor.student_portrait.response.BaseResponse;

/**
 * AffinityScore 表的业务逻辑接口
 */
public interface AffinityScoreService  extends IService<AffinityScore> {

    /**
     * 获取用户的评分
     *
     * @param userId 用户Id
     */
    BaseResponse getAffinityScore(String userId);
}
