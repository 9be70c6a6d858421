/*
 * Lombok data holder that locates a dorm room by school, building, floor and name and links it to
 * separate electricity and water meters.
 */
package com.zentenor.student_portrait.entity;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class Dorm {
    private Integer id;//标识
    private String school;//学校名称
    private String build;//楼栋名称
    private String floors;//楼层
    private String dom;//宿舍名称
    /**
     * These Swagger descriptions only affect generated API docs, not storage or validation.
     */
    @ApiModelProperty(value = "表具主键")
    private String electricMeterId;
    @ApiModelProperty(value = "房间主键")
    private String electricRoomId;
    @ApiModelProperty(value = "表具名称")
    private String electricMeterName;
    /**
     * The water fields reuse the electric descriptions for the water meter's own ids and name.
     */
    @ApiModelProperty(value = "表具主键")
    private String waterMeterId;
    @ApiModelProperty(value = "房间主键")
    private String waterRoomId;
    @ApiModelProperty(value = "表具名称")
    private String waterMeterName;
}
