/*
 * Holds one extension point definition collected by annotation scanning, as plain mutable
 * properties with no validation. The type field names the kind of point, but nothing here checks
 * that the other fields agree with it, so a reader must pick out the fields that fit the type.
 * ExtensionImplBean can point back to an instance of this class through its extension field.
 */
package com.ai.bmg.extension.scanner.bean;

import java.util.List;

/**
 * 扫描@AIExtension注解得到的扩展点定义。
 */
public class ExtensionBean {

    /**
     * 扩展点类型：1 类，2 枚举，3 文本
     */
    private Integer type;

    /**
     * 枚举值列表，第一个为默认值
     */
    private List<ExtensionEnumBean> extensionEnumList;

    /**
     * 文本类型的默认文本
     */
    private String textValue;

    /**
     * 扩展点所在接口名
     */
    private String classPath;

    /**
     * 扩展点编码
     */
    private String extensionCode;

    /**
     * 扩展点方法名
     */
    private String methodName;

    /**
     * 扩展点描述
     */
    private String implDesc;

    /**
     * 是否必须实现
     */
    private Boolean need;

    /**
     * 参数类型名，以逗号分隔
     */
    private String paramString;

    /**
     * Boxed Integer, null until set; compare it with equals or intValue, because == on two Integer
     * objects compares references outside the small cached range.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up here; the list is
     * null until set.
     */
    public List<ExtensionEnumBean> getExtensionEnumList() {
        return extensionEnumList;
    }

    public void setExtensionEnumList(List<ExtensionEnumBean> extensionEnumList) {
        this.extensionEnumList = extensionEnumList;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public String getExtensionCode() {
        return extensionCode;
    }

    public void setExtensionCode(String extensionCode) {
        this.extensionCode = extensionCode;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getImplDesc() {
        return implDesc;
    }

    public void setImplDesc(String implDesc) {
        this.implDesc = implDesc;
    }

    /**
     * Boxed Boolean that is null when never set, so unboxing it straight into a boolean throws
     * NullPointerException.
     */
    public Boolean getNeed() {
        return need;
    }

    public void setNeed(Boolean need) {
        this.need = need;
    }

    public String getParamString() {
        return paramString;
    }

    public void setParamString(String paramString) {
        this.paramString = paramString;
    }
}
