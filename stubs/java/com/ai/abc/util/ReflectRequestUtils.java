// Stand-in for the outside library's ReflectRequestUtils: reflective calls with a method cache, written for this project.
package com.ai.abc.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 反射调用工具：公共方法只查找一次并缓存。
 */
public final class ReflectRequestUtils {

    // 缓存 key：类、方法名、参数类型
    private record MethodKey(Class<?> cls, String name, List<Class<?>> parameterTypes) {
    }

    private static final Map<MethodKey, Method> METHOD_CACHE = new ConcurrentHashMap<>();

    private ReflectRequestUtils() {
    }

    public static Object cacheExecute(Object instance, Class cls, String methodName, Object[] args, Class[] parameterTypes)
            throws InvocationTargetException, IllegalAccessException {
        Class<?>[] types = parameterTypes == null ? new Class<?>[0] : parameterTypes;
        MethodKey key = new MethodKey(cls, methodName, Arrays.asList(types));
        Method method = METHOD_CACHE.computeIfAbsent(key, k -> findMethod(cls, methodName, types));
        return method.invoke(instance, args);
    }

    private static Method findMethod(Class<?> cls, String methodName, Class<?>[] types) {
        try {
            return cls.getMethod(methodName, types);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("找不到公共方法: " + cls.getName() + "." + methodName + Arrays.toString(types), e);
        }
    }
}
