package com.zentenor.student_portrait.entity;

import java.util.Date;

import lombok.Data;

/**
 * 极域记录表
 */
@Data
public class VJyls {
    /** 极域客户端名字 **/
    public String dzbh;

    /** 用户编号 **/
    public Integer tsbh;

    /**
     * 极域客户断开连接时刻（初次）
     */
    public Date jcsk;

    /**
     * 空闲开始时刻
     */
    public Date yhsk;

    /**
     * 上线时刻
     */
    public Date shsk;

    /**
     * 下机日期
     */
    public Date xjrq;

    /**
     * 当前条件下的状态 只有离线和在线状态
     */
    public Integer dzlxdm;

    /**
     * 桌位号
     */
    public Integer gcd;

    /**
     * 极域记录id
     */
    public Integer jyid;

}
