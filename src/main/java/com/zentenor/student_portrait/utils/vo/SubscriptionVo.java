/*
 * Carries a subscription reply as four plain String fields, so both times stay as text.
 */
package com.zentenor.student_portrait.utils.vo;

import lombok.Data;

@Data
public class SubscriptionVo {
    private String ID;           //订阅ID
    private String Reference;    //订阅报文，于订阅请求中订阅的内容一致
    private String CurrentTime;  //订阅请求响应时间
    private String TerminationTime; //订阅持续时间
}
