/*
 * Resolves a public method by reflection from a class or class name, a method name and a
 * comma-separated parameter text written as in a Java signature. toArgs turns that text into a
 * Class array, taking primitive names from a static map and loading every other name with
 * Class.forName; both getClassMethod variants pass the array to getMethod.
 */
package com.ai.bmg.engine.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/><b>Summary:</b> 扩展点方法转换工具类
 */
public class ExtensionMethodUtil {

    /**
     * Class.forName cannot load primitive names such as "int", so they are looked up here; the map
     * is filled once by the static block.
     */
    private static final transient Map<String, Class> BASIC_TYPE_MAPPING = new HashMap<String, Class>();
    
    static {
        addBasicType(boolean.class);
        addBasicType(byte.class);
        addBasicType(short.class);
        addBasicType(char.class);
        addBasicType(int.class);
        addBasicType(float.class);
        addBasicType(long.class);
        addBasicType(double.class);
    }

    public static Class[] toArgs(String parameterString) throws ClassNotFoundException {
        Class[] retArgs = new Class[0];
        if (null != parameterString && !parameterString.isEmpty()) {
            List<Class> argList = null;
            // Example: "int count, java.lang.String name" splits into two pairs, and only the
            // first word of each is used, giving int.class and String.class; a null or empty text
            // leaves the empty array, which matches a no-argument method.
            String[] paramPairs = parameterString.split(",");
            argList = new ArrayList<Class>();
            for (String paramPair : paramPairs) {
                String[] param = paramPair.trim().split(" ");
                String argClassTypeName = param[0].trim();
                Class arg = BASIC_TYPE_MAPPING.get(argClassTypeName);
                if(arg == null){
                	arg = Class.forName(argClassTypeName);
                }
                argList.add(arg);
            }
            retArgs = argList.toArray(new Class[0]);
        }
        return retArgs;
    }


    /**
     * 功能描述:扩展点方法封装成Method对象
     *
     * @param className 类名
     * @param methodName 方法名
     * @param parameterString 参数列表，以逗号分隔
     * @return {@link java.lang.reflect.Method}
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     */
    public static Method getClassMethod(String className,String methodName, String parameterString) throws ClassNotFoundException, NoSuchMethodException {
        Class extensionClass = Class.forName(className);
        Class[] args = toArgs(parameterString);
        return extensionClass.getMethod(methodName, args);
    }

    public static Method getClassMethod(Class aClass,String methodName, String parameterString) throws ClassNotFoundException, NoSuchMethodException {
        Class[] args = toArgs(parameterString);
        return aClass.getMethod(methodName, args);
    }

    private static void addBasicType(Class clazz) {
        BASIC_TYPE_MAPPING.put(clazz.getName(), clazz);
    }
}
