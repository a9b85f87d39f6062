// Stand-in for the host service framework's DAODataSourceInterceptorImpl: a per-call result cache, written for this project.
package com.ai.appframe2.complex.service.proxy.impl;

import com.ai.appframe2.complex.service.proxy.interfaces.AroundMethodInterceptor;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 结果缓存拦截器：按目标类、方法名和参数缓存方法返回值。每次调用都会新建一个实例。
 */
public class DAODataSourceInterceptorImpl implements AroundMethodInterceptor {

    // 全局缓存：key 为 类名.方法名[参数]
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    private String cacheKey;

    private Object rscReturnObj;

    @Override
    public void beforeInterceptor(Object obj, String methodName, Object[] objs) throws Exception {
        cacheKey = (obj == null ? "null" : obj.getClass().getName()) + "." + methodName + Arrays.deepToString(objs);
        rscReturnObj = CACHE.get(cacheKey);
    }

    @Override
    public void afterInterceptor(Object obj, String methodName, Object[] objs) throws Exception {
        // 无需处理
    }

    @Override
    public void exceptionInterceptor(Object obj, String methodName, Object[] objs) throws Exception {
        // 无需处理
    }

    public int getCacheFlag() {
        return 1;
    }

    /** beforeInterceptor 中读到的缓存结果，没有则为 null */
    public Object getRscReturnObj() {
        return rscReturnObj;
    }

    /** 把方法返回值写入缓存，null 不缓存 */
    public void setSqlReturnObj(Object sqlReturnObj) {
        if (cacheKey != null && sqlReturnObj != null) {
            CACHE.put(cacheKey, sqlReturnObj);
        }
    }
}
