// Stand-in for the host service framework's BeforeMethodInterceptor, written for this project.
package com.ai.appframe2.complex.service.proxy.interfaces;

/**
 * 前置拦截器：在被代理方法调用之前执行。
 */
public interface BeforeMethodInterceptor {

    void interceptor(Object obj, String methodName, Object[] objs) throws Exception;
}
