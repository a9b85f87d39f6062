// Stand-in for the host service framework's InvokerListener, written for this project.
package com.ai.appframe2.complex.service.proxy.interfaces;

/**
 * 调用监听器：紧挨着实际方法调用的前后触发。
 */
public interface InvokerListener {

    void beforeInvoker(Object obj, String methodName, Object[] objs) throws Exception;

    void afterInvoker(Object obj, String methodName, Object[] objs) throws Exception;
}
