/*
 * Pairs each outcome with a numeric status and message for the Code interface; success codes begin
 * with 2, failure codes with 5, and token errors use 601 and 602.
 */
package com.zentenor.student_portrait.response.enums;

public enum StatusEnum implements Code{
    /**
     * 操作成功
     */
    SUCCESS(201, "操作成功"),

    /**
     * 操作失败
     */
    FAIL(501, "操作失败 "),
    SUCCESS_ADD(202,"添加成功"),
    FAIL_ADD(502,"添加失败"),
    SUCCESS_UPDATE(203,"修改成功"),
    FAIL_UPDATE(503,"修改失败 "),
    /**
     * Delete and select codes use five digits, such as 20004, not the three-digit form used above.
     */
    SUCCESS_DELETE(20004,"删除成功"),
    FAIL_DELETE(50004,"删除失败 "),
    SUCCESS_SELECT(20005,"查询成功"),
    FAIL_SELECT(50005,"查询失败 "),
    SYSTEM_TOKEN_ERROR(601, "token为空"),
    SYSTEM_LOGIN_ERROR(602, "无效token,请重新登入")
    ;
    private Integer status;
    private String desc;

    StatusEnum(Integer status, String desc) {
        this.status = status;
        this.desc = desc;
    }


    @Override
    public Integer getStatus() {
        return status;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
