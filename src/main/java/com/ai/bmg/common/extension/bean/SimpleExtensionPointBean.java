/*
 * Flat record of one extension point's definition as kept in a metadata source such as Redis. It
 * holds the point's code, name and description; the declaring class and method, with parameter
 * types joined by commas; whether an implementation is required; a default value and a default
 * implementation class; and enum or text content. It holds no Class or Method objects, only names
 * and one Integer type code (1 class, 2 enum, 3 text). ExtensionPointBean extends it with the
 * objects resolved from those names. Like the other CachedResultObject beans, it starts as a null
 * result.
 */
package com.ai.bmg.common.extension.bean;

/**
 * 扩展点的简化对象（字符串及整数部分），存放于Redis等元数据源。
 */
public class SimpleExtensionPointBean extends CachedResultObject {

    /**
     * 扩展点编码
     */
    private String extensionCode;

    /**
     * 扩展点名称
     */
    private String extensionName;

    /**
     * 扩展点描述
     */
    private String extensionDescription;

    /**
     * 扩展点所在类名
     */
    private String extensionClassName;

    /**
     * 扩展点方法名
     */
    private String methodName;

    /**
     * 参数类型列表，以逗号分隔
     */
    private String paramString;

    /**
     * 是否必须实现
     */
    private String need;

    /**
     * 枚举或文本类型的默认值
     */
    private String defaultValue;

    /**
     * 默认实现类名
     */
    private String deFaultImplClass;

    /**
     * 枚举编码
     */
    private String extensionEnumCode;

    /**
     * 文本内容
     */
    private String extensionDocumentContent;

    /**
     * 扩展点类型：1 类，2 枚举，3 文本
     */
    private Integer extensionType;

    public String getExtensionCode() {
        return extensionCode;
    }

    public void setExtensionCode(String extensionCode) {
        this.extensionCode = extensionCode;
    }

    public String getExtensionName() {
        return extensionName;
    }

    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }

    public String getExtensionDescription() {
        return extensionDescription;
    }

    public void setExtensionDescription(String extensionDescription) {
        this.extensionDescription = extensionDescription;
    }

    public String getExtensionClassName() {
        return extensionClassName;
    }

    public void setExtensionClassName(String extensionClassName) {
        this.extensionClassName = extensionClassName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * Parameter type names are joined with commas in declaration order, e.g.
     * "java.lang.String,int" for hello(String, int). methodName alone cannot tell overloaded
     * methods apart.
     */
    public String getParamString() {
        return paramString;
    }

    public void setParamString(String paramString) {
        this.paramString = paramString;
    }

    /**
     * need is kept as a String, unlike the boolean need of the AIExtension annotation.
     */
    public String getNeed() {
        return need;
    }

    public void setNeed(String need) {
        this.need = need;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDeFaultImplClass() {
        return deFaultImplClass;
    }

    public void setDeFaultImplClass(String deFaultImplClass) {
        this.deFaultImplClass = deFaultImplClass;
    }

    public String getExtensionEnumCode() {
        return extensionEnumCode;
    }

    public void setExtensionEnumCode(String extensionEnumCode) {
        this.extensionEnumCode = extensionEnumCode;
    }

    public String getExtensionDocumentContent() {
        return extensionDocumentContent;
    }

    public void setExtensionDocumentContent(String extensionDocumentContent) {
        this.extensionDocumentContent = extensionDocumentContent;
    }

    /**
     * This is a boxed Integer, so an unset type reads as null rather than 1.
     */
    public Integer getExtensionType() {
        return extensionType;
    }

    public void setExtensionType(Integer extensionType) {
        this.extensionType = extensionType;
    }
}
