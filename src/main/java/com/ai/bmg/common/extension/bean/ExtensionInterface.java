/*
 * Names the tenant implementation to run at an interception: the implementation class, the method
 * to call on it, and the extension point code. AroundMethodInterceptorExt.existReplaceInterceptor
 * returns this type, and a null return means no replacement exists.
 */
package com.ai.bmg.common.extension.bean;

/**
 * 扩展点拦截时要执行的租户实现类及方法。
 */
public class ExtensionInterface {

    private Class implClass;

    private String methodName;

    private String extensionCode;

    public Class getImplClass() {
        return implClass;
    }

    public void setImplClass(Class implClass) {
        this.implClass = implClass;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getExtensionCode() {
        return extensionCode;
    }

    public void setExtensionCode(String extensionCode) {
        this.extensionCode = extensionCode;
    }
}
