/*
 * Base for the class, enum, text and script implementation models: the id of the implemented
 * extension and the full name of the implementing class.
 */
package com.ai.bmg.biz_identifier.model;

/**
 * 扩展点实现：所实现的扩展点及实现类全名。
 */
public class ExtsionImpl {

    /**
     * This is a primitive, so it reads 0 until it is set, never null.
     */
    private long extensionId;

    private String classFullName;

    public long getExtensionId() {
        return extensionId;
    }

    public void setExtensionId(long extensionId) {
        this.extensionId = extensionId;
    }

    public String getClassFullName() {
        return classFullName;
    }

    public void setClassFullName(String classFullName) {
        this.classFullName = classFullName;
    }
}
