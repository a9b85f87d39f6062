// Stand-in for the host service framework's MethodMonitorInterceptorImpl: times a call and logs it, written for this project.
package com.ai.appframe2.complex.service.proxy.impl;

import com.ai.appframe2.complex.service.proxy.interfaces.AroundMethodInterceptor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 方法监控拦截器：记录调用耗时以及返回值或异常。每次调用都会新建一个实例。
 */
public class MethodMonitorInterceptorImpl implements AroundMethodInterceptor {
    private static final Log log = LogFactory.getLog(MethodMonitorInterceptorImpl.class);

    private long startTime;

    private Object returnObject;

    private Throwable exceptionObj;

    public MethodMonitorInterceptorImpl() {
    }

    @Override
    public void beforeInterceptor(Object obj, String methodName, Object[] objs) throws Exception {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void afterInterceptor(Object obj, String methodName, Object[] objs) throws Exception {
        log.info("方法调用完成: " + describe(obj, methodName) + ", 耗时 " + elapsed() + " ms, 返回: " + returnObject);
    }

    @Override
    public void exceptionInterceptor(Object obj, String methodName, Object[] objs) throws Exception {
        log.info("方法调用异常: " + describe(obj, methodName) + ", 耗时 " + elapsed() + " ms, 异常: " + exceptionObj);
    }

    public void setReturnObject(Object returnObject) {
        this.returnObject = returnObject;
    }

    public void setExceptionObj(Throwable exceptionObj) {
        this.exceptionObj = exceptionObj;
    }

    private long elapsed() {
        return System.currentTimeMillis() - startTime;
    }

    private static String describe(Object obj, String methodName) {
        return (obj == null ? "null" : obj.getClass().getName()) + "." + methodName;
    }
}
