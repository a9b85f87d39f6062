/*
 * Class-type extension point in the metadata domain model: it adds the default implementing class
 * name and method name to the inherited code and domain interface id.
 */
package com.ai.bmg.domain.model;

/**
 * 类扩展点：默认实现类及方法。
 */
public class ClassExtension extends Extension {

    private String defaultImplClass;

    private String defaultImplMethodName;

    public String getDefaultImplClass() {
        return defaultImplClass;
    }

    public void setDefaultImplClass(String defaultImplClass) {
        this.defaultImplClass = defaultImplClass;
    }

    public String getDefaultImplMethodName() {
        return defaultImplMethodName;
    }

    public void setDefaultImplMethodName(String defaultImplMethodName) {
        this.defaultImplMethodName = defaultImplMethodName;
    }
}
