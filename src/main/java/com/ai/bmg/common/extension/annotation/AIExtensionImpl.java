package com.ai.bmg.common.extension.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识租户对扩展点的实现方法，由注解扫描器读取。
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AIExtensionImpl {

    /**
     * 业务身份编码
     */
    String busiIdeCode();

    /**
     * 扩展点编码
     */
    String extensionCode();

    /**
     * 实现方式：before、after、replace 或 exception
     */
    String implType();
}
