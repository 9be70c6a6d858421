/*
 * Serves a student's affinity list, with the rows for one school user id ordered by count from
 * highest to lowest.
 */
package com.zentenor.student_portrait.service.impl;

import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.AffinityScore;
import com.zentenor.student_portrait.mapper.AffinityScoreMapper;
import com.zentenor.student_portrait.response.BaseResponse;
import com.zentenor.student_portrait.response.enums.StatusEnum;
import com.zentenor.student_portrait.service.AffinityScoreService;

import org.springframework.stereotype.Service;

/**
 * 亲密度 服务实现类
 */
@Service
public class AffinityScoreServiceImpl extends ServiceImpl<AffinityScoreMapper, AffinityScore> implements AffinityScoreService {

    @Override
    public BaseResponse getAffinityScore(String id) {
        // A null or empty id returns FAIL without querying.
        if (ObjectUtils.isEmpty(id)) {
            return BaseResponse.error(StatusEnum.FAIL, "参数异常");
        }
        // An id with no rows returns SUCCESS with an empty list. Rows with equal counts come back
        // in no fixed order.
        return BaseResponse.ok(StatusEnum.SUCCESS, list(Wrappers.<AffinityScore>lambdaQuery()
                .eq(AffinityScore::getSchooluserId, id)
                .orderByDesc(AffinityScore::getCount)));
    }
}
