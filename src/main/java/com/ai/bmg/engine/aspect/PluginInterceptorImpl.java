/*
 * Intercepts proxied calls at four points (before, after, on exception, and as a replacement). At
 * each point it looks up an extension by code through ExtensionMetadataHelper and, when one is
 * configured, runs it reflectively. The code comes from an AIExtension annotation on the matching
 * interface method, or else defaults to the interface's simple name, a hash sign and the method
 * name. The static initializer gives the helper its metadata query service when the class loads,
 * before any lookup can run. Each execution is wrapped in a Log4x trace tagged with the stage and
 * the scenario, tenant and ability codes from BmgContext.
 */
package com.ai.bmg.engine.aspect;

import com.ai.abc.util.ReflectRequestUtils;
import com.ai.aif.log4x.Log4xManager;
import com.ai.aif.log4x.message.format.Trace;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.bmg.common.BmgContext;
import com.ai.bmg.common.extension.annotation.AIExtension;
import com.ai.bmg.common.extension.bean.ExtensionInterface;
import com.ai.bmg.engine.executer.ExtensionMetadataHelper;
import com.ai.bmg.engine.executer.interfaces.IMetaDataQuerySV;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginInterceptorImpl implements AroundMethodInterceptorExt {

    private static final Logger log = LoggerFactory.getLogger(PluginInterceptorImpl.class);

    static {
        // Runs once when the class is loaded, so ExtensionMetadataHelper already has its query
        // service when the first interceptor method performs a lookup.
        IMetaDataQuerySV metaDataQuerySV = (IMetaDataQuerySV) ServiceFactory.getService(IMetaDataQuerySV.class.getName());
        ExtensionMetadataHelper.setMetaDataQuerySV(metaDataQuerySV);
    }

    @Override
    public void beforeInterceptor(Object instance, String methodName, Object[] args) throws Exception {
        log.error("doBefore --> 代理方法为: " + methodName + ",参数为: " + Arrays.toString(args));
        // 首先判断调用前方法类是否存在
        ExtensionInterface extensionInterface = ExtensionMetadataHelper.getBeforeAOPInfo(getExtensionCode(instance, methodName), args);
        // A null result means no before-extension matches this code and these arguments, so
        // nothing runs and the proxied call goes ahead unchanged.
        if (extensionInterface != null) {
            log.error(String.format("doBefore --> 代理方法为: %s; 调用前方法类: %s; 调用前方法: %s", methodName, extensionInterface.getImplClass(),
                    extensionInterface.getMethodName()));
            executeInterfaceMethod(extensionInterface, args, methodName, "before");
        }
    }

    @Override
    public void afterInterceptor(Object instance, String methodName, Object[] args) throws Exception {
        log.error("doAfter  --> 代理方法为: " + methodName + ",参数为: " + Arrays.toString(args));
        // 首先判断调用后方法类是否存在
        ExtensionInterface extensionInterface = ExtensionMetadataHelper.getAfterAOPInfo(getExtensionCode(instance, methodName), args);
        // Same rule as the before stage: without a configured after-extension this stage does
        // nothing.
        if (extensionInterface != null) {
            log.error(String.format("doAfter --> 代理方法为: %s; 调用后方法类: %s; 调用后方法: %s", methodName, extensionInterface.getImplClass(),
                    extensionInterface.getMethodName()));
            executeInterfaceMethod(extensionInterface, args, methodName, "after");
        }
    }

    @Override
    public void exceptionInterceptor(Object instance, String methodName, Object[] args) throws Exception {
        // 首先判断异常处理方法类是否存在
        ExtensionInterface extensionInterface = ExtensionMetadataHelper.getExceptionAOPInfo(getExtensionCode(instance, methodName), args);
        // Exceptions thrown by the exception extension itself propagate to the caller, as in the
        // other stages.
        if (extensionInterface != null) {
            log.error(String.format("doException --> 代理方法为: %s; 调用后方法类: %s; 调用后方法: %s", methodName, extensionInterface.getImplClass(),
                    extensionInterface.getMethodName()));
            executeInterfaceMethod(extensionInterface, args, methodName, "exception");
        }
    }

    @Override
    public Object replaceInterceptor(Object instance, Method method, Object[] args) throws Exception {
        log.error("doReplace--> 代理方法为: " + method.getName() + ",参数为: " + Arrays.toString(args));
        // Shares its lookup with existReplaceInterceptor, so a caller can test for a replacement
        // first and then obtain its result here.
        ExtensionInterface extensionInterface = existReplaceInterceptor(instance, method, args);
        if (extensionInterface != null) {
            log.error(String.format("doReplace --> 代理方法为: %s; 替换方法类: %s; 替换方法: %s", method.getName(), extensionInterface.getImplClass(),
                    extensionInterface.getMethodName()));
            return executeInterfaceMethod(extensionInterface, args, method.getName(), "replace");
        } else {
            // Null means no replacement was found, and a caller cannot tell it apart from a
            // replacement that returned null.
            return null;
        }
    }

    @Override
    public ExtensionInterface existReplaceInterceptor(Object instance, Method method, Object[] args) throws Exception {
        ExtensionInterface extensionInterface = ExtensionMetadataHelper
                .getReplaceAOPInfo(getExtensionCode(instance, method.getName()), args);
        return extensionInterface;
    }

    /**
     * Always creates a fresh instance.
     */
    private Object getInterfaceInstance(Class interfaceClass) throws IllegalAccessException, InstantiationException {
        // Needs an accessible no-argument constructor; otherwise the reflection exceptions in the
        // signature propagate.
        return interfaceClass.newInstance();
    }

    private Object executeInterfaceMethod(ExtensionInterface extensionInterface, Object[] args, String methodName, String methodType) throws Exception {

        log.error("executeInterfaceMethod--> " + methodName + ",参数为: " + Arrays.toString(args));
        // The context codes only tag the trace; they play no part in choosing or calling the
        // extension.
        String scenarioCode = BmgContext.getScenarioCode();
        String tenantCode = BmgContext.getTenantCode();
        String abilityCode = BmgContext.getBizAbilityCode();
        // The code is the one the AOP info was looked up with.
        String extensionCode = extensionInterface.getExtensionCode();

        Trace trace = Log4xManager.client().getTrace();
        trace.setCallType("BMG");
        trace.setServiceName(methodName);
        trace.addData("method", methodType);
        trace.addData("scenarioCode", scenarioCode);
        trace.addData("tenantCode", tenantCode);
        trace.addData("abilityCode", abilityCode);
        trace.addData("extensionCode", extensionCode);
        // Every started trace is finished exactly once, with true on success or false after the
        // exception is recorded.
        Log4xManager.client().startTrace(trace);
        try {
            // The implementation method is matched by name only, so with overloads whichever one
            // getDeclaredMethods returns first supplies the parameter types used for the call.
            Object obj = executeInterfaceMethod(getInterfaceInstance(extensionInterface.getImplClass()),extensionInterface.getImplClass(),
                    getInterfaceMethod(extensionInterface.getImplClass(), extensionInterface.getMethodName()), args);
            Log4xManager.client().finishTrace(true);
            return obj;
        } catch (Exception e) {
            log.error(methodType + "-->方法调用出现异常!", e);
            trace.setThrowable(e);
            Log4xManager.client().finishTrace(false);
            // The original exception is rethrown after logging, so the proxied call sees the
            // extension's failure.
            throw e;
        }

    }

    private Object executeInterfaceMethod(Object instance,Class originalClass, Method method, Object[] args) throws InvocationTargetException, IllegalAccessException {
        // Delegates to ReflectRequestUtils.cacheExecute, passing the method's name and parameter
        // types rather than the Method itself.
        return ReflectRequestUtils.cacheExecute(instance,originalClass, method.getName(), args, method.getParameterTypes());
    }


    private String getExtensionCode(Object instance, String methodName) throws ClassNotFoundException {
        Method method = getInterfaceMethod(instance, methodName);
        if(method == null){
            // An empty code is passed on to the lookups when the interface declares no method of
            // that name.
            return "";
        }
        AIExtension aiExtension = method.getAnnotation(AIExtension.class);
        String extensionCode;
        if (null == aiExtension) {
            extensionCode = getDefaultExtensionCode(instance, methodName);
        } else {
            extensionCode = aiExtension.code();
        }
        return extensionCode;
    }

    private String getDefaultExtensionCode(Object instance, String methodName) throws ClassNotFoundException {
        Class interfaceClass = getInterface(instance);
        // Uses the simple name, so interfaces with the same name in different packages give the
        // same default code.
        String interfaceName = interfaceClass.getSimpleName();
        return interfaceName + "#" + methodName;
    }

    /**
     * Only methods declared directly on the resolved interface are searched, not inherited ones,
     * and the first with a matching name is taken regardless of parameters.
     */
    private Method getInterfaceMethod(Object instance, String methodName) throws ClassNotFoundException {
        Class interfaceClass = getInterface(instance);
        for (Method method : interfaceClass.getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        return null;
    }

    private Method getInterfaceMethod(Class interfaceClass, String methodName) {
        // Superclasses are searched too, so an inherited implementation method is found.
        for (Class clazz = interfaceClass; clazz != null; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.getName().equals(methodName)) {
                    return method;
                }
            }
        }
        return null;
    }

    private Class getInterface(Object instance) throws ClassNotFoundException {
        String interfaceName = "";
        // The loop overwrites the name on each pass, so when the class implements several
        // interfaces the last one returned by getInterfaces is used.
        for (Class clazz : instance.getClass().getInterfaces()) {
            interfaceName = clazz.getName();
        }
        // 找不到具体接口就是指类名
        if (interfaceName.isEmpty()) {
            interfaceName = instance.getClass().getName();
        }
        //插件的接口类
        Class interfaceClass = Class.forName(interfaceName);
        return interfaceClass;
    }

}
