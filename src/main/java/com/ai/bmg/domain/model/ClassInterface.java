/*
 * Domain class interface that holds its method's parameter types as one string.
 */
package com.ai.bmg.domain.model;

/**
 * 领域类接口（扩展点所在的方法）：参数类型串。
 */
public class ClassInterface {

    private String parameters;

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
