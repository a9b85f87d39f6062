/*
 * One selectable value of an enum extension point.
 */
package com.ai.bmg.domain.model;

/**
 * 枚举扩展点的一个取值；isDefault 为 1 表示默认值。
 */
public class EnumValue {

    private String code;

    /**
     * This is a primitive int, so an unset value is 0, which is not the default marker 1.
     */
    private int isDefault;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
