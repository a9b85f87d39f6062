// Stand-in for the host service framework's AroundMethodInterceptor, written for this project.
package com.ai.appframe2.complex.service.proxy.interfaces;

/**
 * 环绕拦截器：方法调用前、调用后以及出现异常时各有一个回调。
 */
public interface AroundMethodInterceptor {

    void beforeInterceptor(Object obj, String methodName, Object[] objs) throws Exception;

    void afterInterceptor(Object obj, String methodName, Object[] objs) throws Exception;

    void exceptionInterceptor(Object obj, String methodName, Object[] objs) throws Exception;
}
