// Stand-in for the outside library's ReflectUtils: reads a declared field, written for this project.
package com.ai.abc.util;

import java.lang.reflect.Field;

/**
 * 反射读取字段值。
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /** 读取 clazz 中声明的字段在 obj 上的值 */
    public static Object getFieldValue(Object obj, Class clazz, String fieldName) throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }
}
