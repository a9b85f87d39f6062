/*
 * Carries one enum code for an enum-type extension point, as a mutable holder with no checks.
 */
package com.ai.bmg.extension.scanner.bean;

/**
 * 扫描得到的枚举类型扩展点的一个枚举值。
 */
public class ExtensionEnumBean {

    /**
     * 枚举编码
     */
    private String enumCode;

    public String getEnumCode() {
        return enumCode;
    }

    public void setEnumCode(String enumCode) {
        this.enumCode = enumCode;
    }
}
