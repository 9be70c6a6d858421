/*
 * Looks up a person's head image in the old school-user table, using the first card number of a
 * list.
 */
package com.zentenor.student_portrait.controller;

import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.zentenor.student_portrait.entity.OldSchooluser;
import com.zentenor.student_portrait.service.OldSchooluserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * 微校人员信息
 */
@RestController
public class GetSchoolUserController {

    @Autowired
    OldSchooluserService oldSchooluserService;

    /**
     * 第一个卡号的人员头像（微校推送人员时带来的 head_image）
     */
    public String getHeadImage(List<String> cardNumbers) throws JsonProcessingException {
        // A null or empty list returns null without running a query.
        if (ObjectUtils.isEmpty(cardNumbers)) {
            return null;
        }
        // Only the first card number is used. Passing false makes getOne return one row instead of
        // throwing when several rows share that card number.
        OldSchooluser one = oldSchooluserService.getOne(Wrappers.<OldSchooluser>lambdaQuery()
                .eq(OldSchooluser::getCardNumber, cardNumbers.get(0)), false);
        return ObjectUtils.isEmpty(one) ? null : one.getHeadImage();
    }
}
