/*
 * Flat, string-only record of one extension implementation as kept in a metadata source such as
 * Redis, tied to a business identity, extension code, tenant and ability. A class-type
 * implementation is described by extensionImplClassName plus up to four method names, one per
 * weaving kind: before, after, replace and exception. Enum and text types instead carry an enum
 * code or document content, and script implementations carry their source. It inherits the cache
 * time and the null-result flag from CachedResultObject, so a freshly built bean reads as a null
 * result until setHasResult is called.
 */
package com.ai.bmg.common.extension.bean;

/**
 * 扩展点实现的简化对象，存放于Redis等元数据源。
 */
public class SimpleExtensionImplementBean extends CachedResultObject {

    /**
     * 业务身份编码
     */
    private String businessIdentityCode;

    /**
     * 扩展点编码
     */
    private String extensionCode;

    /**
     * 租户标识
     */
    private String tenantId;

    /**
     * 商业能力标识
     */
    private String abilityId;

    /**
     * 扩展点实现类名
     */
    private String extensionImplClassName;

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
     * 枚举类型扩展点的枚举编码
     */
    private String extensionEnumCode;

    /**
     * 文本类型扩展点的文本内容
     */
    private String extensionDocumentContent;

    /**
     * 脚本内容
     */
    private String scriptContent;

    /**
     * 是否是用户自定义的扩展点实现
     */
    private boolean custom = false;

    /**
     * custom starts false, so a bean is not user-defined unless setCustom(true) is called.
     */
    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String getBusinessIdentityCode() {
        return businessIdentityCode;
    }

    public void setBusinessIdentityCode(String businessIdentityCode) {
        this.businessIdentityCode = businessIdentityCode;
    }

    public String getExtensionCode() {
        return extensionCode;
    }

    public void setExtensionCode(String extensionCode) {
        this.extensionCode = extensionCode;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    /**
     * The class is held as a name, not a Class, so the bean stays a plain string record. The four
     * method names below refer to methods of this class.
     */
    public String getExtensionImplClassName() {
        return extensionImplClassName;
    }

    public void setExtensionImplClassName(String extensionImplClassName) {
        this.extensionImplClassName = extensionImplClassName;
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
     * Enum code and document content apply to the enum and text extension types respectively, and
     * they stay null unless set.
     */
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

    public String getScriptContent() {
        return scriptContent;
    }

    public void setScriptContent(String scriptContent) {
        this.scriptContent = scriptContent;
    }
}
