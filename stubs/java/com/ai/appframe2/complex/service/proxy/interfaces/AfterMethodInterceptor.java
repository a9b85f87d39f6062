// Stand-in for the host service framework's AfterMethodInterceptor, written for this project.
package com.ai.appframe2.complex.service.proxy.interfaces;

/**
 * 后置拦截器：在被代理方法正常返回之后执行。
 */
public interface AfterMethodInterceptor {

    void interceptor(Object obj, String methodName, Object[] objs) throws Exception;
}
