/*
 * Enum-type implementation: records which enum value code it selects for its extension.
 */
package com.ai.bmg.biz_identifier.model;

/**
 * 枚举扩展点的实现：选定的枚举值编码。
 */
public class EnumExtImpl extends ExtsionImpl {

    private String enumCode;

    public String getEnumCode() {
        return enumCode;
    }

    public void setEnumCode(String enumCode) {
        this.enumCode = enumCode;
    }
}
