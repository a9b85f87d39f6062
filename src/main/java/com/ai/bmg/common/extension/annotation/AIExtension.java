package com.ai.bmg.common.extension.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识领域接口方法为扩展点。
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AIExtension {

    /**
     * 扩展点编码
     */
    String code();

    /**
     * 扩展点类型：1 类，2 枚举，3 文本
     */
    int type() default 1;

    /**
     * 枚举类型的可选值，第一个为默认值
     */
    String[] enums() default {};

    /**
     * 文本类型的默认文本
     */
    String text() default "";

    /**
     * 扩展点描述
     */
    String desc() default "";

    /**
     * 是否必须实现
     */
    boolean need() default false;
}
