/*
 * One implementing method: its name and how it is woven around the extension point. It is the base
 * of the class and script method models.
 */
package com.ai.bmg.biz_identifier.model;

/**
 * 实现方法：方法名及其织入方式（前置、后置、替换、异常）。
 */
public class ImplMethod {

    /**
     * 织入方式
     */
    public enum MethodImplType {
        /**
         * These values are capitalized, unlike the lower-case implType strings of AIExtensionImpl.
         */
        Before, After, Replace, Exception
    }

    private String name;

    private MethodImplType methodImplType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MethodImplType getMethodImplType() {
        return methodImplType;
    }

    public void setMethodImplType(MethodImplType methodImplType) {
        this.methodImplType = methodImplType;
    }
}
