package com.ai.bmg.engine.aspect;

import com.ai.appframe2.complex.service.proxy.interfaces.AroundMethodInterceptor;
import com.ai.bmg.common.extension.bean.ExtensionInterface;

import java.lang.reflect.Method;

/**
 * 支持替换原方法的环绕拦截器。
 */
public interface AroundMethodInterceptorExt extends AroundMethodInterceptor {

    /**
     * 查询是否存在替换原方法的实现，不存在时返回null
     */
    ExtensionInterface existReplaceInterceptor(Object instance, Method method, Object[] args) throws Exception;

    /**
     * 执行替换实现，返回其结果
     */
    Object replaceInterceptor(Object instance, Method method, Object[] args) throws Exception;
}
