package com.zentenor.student_portrait.entity;

import lombok.Data;

/**
 * @param id  表id
 * @param cfgKey  标签名
 * @param cfgValue  对应标签名的数值
 */
@Data
public class TbConfig {
    private Integer id;
    private String cfgKey;
    /**
     * Always text; callers convert it to the type the key needs.
     */
    private String cfgValue;
}
