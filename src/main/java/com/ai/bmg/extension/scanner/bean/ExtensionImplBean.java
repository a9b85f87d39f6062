/*
 * Records one tenant implementation found by scanning: the business identity and extension point
 * it serves, the implementing class, and up to four method names for the before, after, replace
 * and exception roles. Any name left unset stays null, so whether a role is filled is told by
 * checking its name for null. The extension field links the record to an ExtensionBean.
 */
package com.ai.bmg.extension.scanner.bean;

/**
 * 扫描@AIExtensionImpl注解得到的租户实现方法，只设置该方法对应实现方式的方法名。
 */
public class ExtensionImplBean {

    /**
     * 业务身份编码
     */
    private String busiIdeCode;

    /**
     * 扩展点编码
     */
    private String extensionCode;

    /**
     * 实现类名
     */
    private String className;

    /**
     * 前置方法名
     */
    private String beforeMethodName;

    /**
     * 后置方法名
     */
    private String afterMethodName;

    /**
     * 替换方法名
     */
    private String replaceMethodName;

    /**
     * 异常方法名
     */
    private String exceptionMethodName;

    /**
     * 对应的扩展点定义，未找到时为null
     */
    private ExtensionBean extension;

    public String getBusiIdeCode() {
        return busiIdeCode;
    }

    public void setBusiIdeCode(String busiIdeCode) {
        this.busiIdeCode = busiIdeCode;
    }

    public String getExtensionCode() {
        return extensionCode;
    }

    public void setExtensionCode(String extensionCode) {
        this.extensionCode = extensionCode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getBeforeMethodName() {
        return beforeMethodName;
    }

    public void setBeforeMethodName(String beforeMethodName) {
        this.beforeMethodName = beforeMethodName;
    }

    public String getAfterMethodName() {
        return afterMethodName;
    }

    public void setAfterMethodName(String afterMethodName) {
        this.afterMethodName = afterMethodName;
    }

    public String getReplaceMethodName() {
        return replaceMethodName;
    }

    public void setReplaceMethodName(String replaceMethodName) {
        this.replaceMethodName = replaceMethodName;
    }

    public String getExceptionMethodName() {
        return exceptionMethodName;
    }

    public void setExceptionMethodName(String exceptionMethodName) {
        this.exceptionMethodName = exceptionMethodName;
    }

    /**
     * Callers must check for null before reading the point's type, method or parameters.
     */
    public ExtensionBean getExtension() {
        return extension;
    }

    public void setExtension(ExtensionBean extension) {
        this.extension = extension;
    }
}
