/*
 * Wraps a target object in a reflective invocation handler that builds a fresh chain of
 * interceptors for every method call, and adds PluginInterceptorImpl to the chain when the method
 * counts as an extension point. A method counts as an extension point when it carries AIExtension,
 * or when the target's interface name appears in a statically cached domain-class list and the
 * metadata service reports an extension point for "InterfaceSimpleName#method". In invoke, before
 * hooks run in array order and a DAO data source interceptor may supply a cached result. Otherwise
 * listeners are notified and either a replace interceptor or the real method produces the result,
 * and after hooks then run in reverse order. The refresh interval and domain codes come from
 * application.properties, loaded once in the static initializer.
 */
package com.ai.appframe2.complex.service.proxy;

import com.ai.appframe2.complex.service.csf.CsfThreadTimeoutDecider;
import com.ai.appframe2.complex.service.proxy.impl.DAODataSourceInterceptorImpl;
import com.ai.appframe2.complex.service.proxy.impl.MethodMonitorInterceptorImpl;
import com.ai.appframe2.complex.service.proxy.interfaces.AfterMethodInterceptor;
import com.ai.appframe2.complex.service.proxy.interfaces.AroundMethodInterceptor;
import com.ai.appframe2.complex.service.proxy.interfaces.BeforeMethodInterceptor;
import com.ai.appframe2.complex.service.proxy.interfaces.InvokerListener;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.bmg.common.extension.annotation.AIExtension;
import com.ai.bmg.engine.aspect.AroundMethodInterceptorExt;
import com.ai.bmg.engine.aspect.PluginInterceptorImpl;
import com.ai.bmg.engine.bean.ExtensionPointBean;
import com.ai.bmg.engine.executer.interfaces.IMetaDataQuerySV;
import com.ai.bmg.metadata.redis.RedisTemplateHelper;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 支持BMG扩展点拦截的代理调用处理器。
 * 
 */
public final class ExtProxyInvocationHandler implements InvocationHandler {
    private static transient Log log = LogFactory.getLog(ExtProxyInvocationHandler.class);

    /**
     * 元数据查询服务
     */
    private static IMetaDataQuerySV metaDataQuerySV = (IMetaDataQuerySV) ServiceFactory.getService(IMetaDataQuerySV.class
            .getName());

    /**
     * Filled once by initProperties in the static initializer; only the bmg.domain.duration and
     * bmg.domain.fetch.codes keys are read from it.
     */
    private static Properties properties = new Properties();
    /**
     * 被拦截对象的实例
     */
    private Object target = null;

    /**
     * 拦截器类
     */
    private Class[] interceptorsClass = null;

    /**
     * 缓存的域类列表
     */
    static List<String> bmgDomainClassList;

    /**
     * Comma-separated domain codes; while null or empty, getBmgDomainClassList never queries the
     * service and returns the current bmgDomainClassList unchanged.
     */
    static String fetchDomainCodes;


    /**
     * 上次缓存域类列表的时间
     */
    static Long cachedTimeMillis = 0L;
    /**
     * 域类列表失效时间(ms)
     */
    static long DOMAIN_CLASS_LIST_VALID_DURATION = 0L;

    static {
        // Works because properties and log are declared above this block, so they are already
        // initialized when it runs.
        initProperties();

        String duration = properties.getProperty("bmg.domain.class.duration");
        // With the default of 0 ms the elapsed-time check always passes, so each lookup re-queries
        // the service; a non-numeric value makes Long.parseLong throw during class initialization.
        if (!StringUtils.isEmpty(duration)) {
            DOMAIN_CLASS_LIST_VALID_DURATION = Long.parseLong(duration);
        }
        fetchDomainCodes = properties.getProperty("bmg.domain.fetch.codes");
    }

    // 缓存失效时按配置的领域编码重新查询域类列表
    public static List<String> getBmgDomainClassList() {
        // cachedTimeMillis starts at 0, so the first call always refreshes. Example: duration
        // 60000, last refresh at t=1000 and a call at t=30000 gives 29000 < 60000, so the cached
        // list is returned without a query.
        if ((System.currentTimeMillis() - cachedTimeMillis >= DOMAIN_CLASS_LIST_VALID_DURATION)
                && !StringUtils.isEmpty(fetchDomainCodes)) {
            List domainCodes = new ArrayList();
            // Splitting "a,,b" yields "a", "", "b"; the empty piece is dropped, but surrounding
            // whitespace is kept because isEmpty does not trim.
            String[] domainCodesAry = fetchDomainCodes.split(",");
            for (String domain : domainCodesAry) {
                if (!StringUtils.isEmpty(domain)) {
                    domainCodes.add(domain);
                }
            }
            try {
                bmgDomainClassList = metaDataQuerySV.getBmgDomainClassList(domainCodes);
                // The timestamp moves only after the query returns, so a failed query leaves the
                // previous list and timestamp in place.
                cachedTimeMillis = System.currentTimeMillis();
            } catch (Exception e) {
                // Only the message is logged, not the stack trace.
                log.error("更新领域类列表失败。" + e.getMessage());
            }

            // 缓存未更新，下次调用时自动重新尝试

        }
        return bmgDomainClassList;
    }

    public static boolean isBmgDomainClass(Class<?> targetClass) {
        // Classes for which getPackage returns null, such as those in the default package, are
        // never treated as domain classes.
        if ((null == targetClass) || (null == targetClass.getPackage())) {
            return false;
        }

        // Matching uses the fully qualified class name, unlike the extension code, which uses the
        // simple name.
        if (getBmgDomainClassList().contains(targetClass.getName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 构造函数
     * 
     * @param target 被拦截接口的实例
     * @param interceptorsClass 拦截器类数组
     */
    public ExtProxyInvocationHandler(Object target, Class[] interceptorsClass) {
        // The interceptor classes are stored, not instances; invoke creates new instances on every
        // call.
        this.target = target;
        this.interceptorsClass = interceptorsClass;
    }

    private Class getInterface(Object instance) throws ClassNotFoundException {
        String interfaceName = "";
        // When the target implements several interfaces, the last one returned by getInterfaces
        // wins. Example: a class implementing A and B resolves to B.
        for (Class clazz : instance.getClass().getInterfaces()) {
            interfaceName = clazz.getName();
        }
        if (interfaceName.isEmpty())
            interfaceName = instance.getClass().getName();
        // The name is reloaded through Class.forName, which resolves it with this class's loader
        // rather than the target's.
        Class interfaceClass = Class.forName(interfaceName);
        return interfaceClass;
    }

    /**
     * Appends plugin interceptor class. 非bmg扩展方法，则不再动态添加扩展拦截处理类。
     *
     * @param object the object
     * @param method the method
     * @return the class [ ]
     * @throws Exception the exception
     */
    private Class[] appendPluginInterceptorImpl(Object object, Method method) throws Exception {
        if (!isBmgExtensionMethod(method)) {
            // Non-extension methods reuse the shared field array unchanged.
            return interceptorsClass;
        }

        log.error("ExtProxyInvocationHandler.appendPluginInterceptorImpl>>>准备添加前置/后置/替换以及异常拦截类...");

        // A copy is built so the shared array is never modified; appending PluginInterceptorImpl
        // last makes its before hook run last and its after and exception hooks run first.
        List<Class> clazzList = new ArrayList<>(Arrays.asList(interceptorsClass));
        clazzList.add(PluginInterceptorImpl.class);
        Class[] interceptorsClassNew = new Class[clazzList.size()];
        clazzList.toArray(interceptorsClassNew);

        return interceptorsClassNew;
    }

    @Override
    public Object invoke(Object object, Method method, Object[] objectArray) throws Throwable {

        Class[] localInterceptorsClass = appendPluginInterceptorImpl(object, method);
        // 拦截器在每次调用时新建实例
        List<InvokerListener> invokerListeners = new ArrayList<>(localInterceptorsClass.length);
        Object[] interceptors = new Object[localInterceptorsClass.length];
        for (int i = 0; i < localInterceptorsClass.length; i++) {
            // Each class needs an accessible no-arg constructor; fresh instances keep per-call
            // state such as return values and exceptions separate between calls.
            interceptors[i] = localInterceptorsClass[i].newInstance();
        }

        // Records which interceptors finished their before hook, so the failure path below runs
        // exception hooks only for those.
        boolean[] isBeforeSuccess = new boolean[interceptors.length];
        try {
            // 调用每个前置拦截器
            for (int i = 0; i < interceptors.length; i++) {
                // Because of the else-if, a class that is both BeforeMethodInterceptor and
                // AroundMethodInterceptor gets only the Before call.
                if (interceptors[i] instanceof BeforeMethodInterceptor) {
                    ((BeforeMethodInterceptor) interceptors[i]).interceptor(target, method.getName(), objectArray);
                    isBeforeSuccess[i] = true;
                } else if (interceptors[i] instanceof AroundMethodInterceptor) {
                    ((AroundMethodInterceptor) interceptors[i]).beforeInterceptor(target, method.getName(),
                            objectArray);
                    isBeforeSuccess[i] = true;
                }

                // Listeners are collected in array order; if a before hook throws, later
                // interceptors are never collected, but the call is aborted anyway.
                if (interceptors[i] instanceof InvokerListener) {
                    invokerListeners.add((InvokerListener) interceptors[i]);
                }
            }
        } catch (Exception ex) {
            log.fatal(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.proxy.interceptor.triggered.failed"),
                    ex);
            // 如果执行异常，则直接抛出该异常
            for (int i = interceptors.length - 1; i >= 0; i--) {
                // PluginInterceptorImpl gets its exception hook whether or not its before hook
                // ran, with the exception prepended to the arguments for extension methods.
                if (interceptors[i] instanceof PluginInterceptorImpl) {
                    ((AroundMethodInterceptor) interceptors[i]).exceptionInterceptor(target, method.getName(),
                            appendException(method, ex, objectArray));
                }
                // before执行成功的拦截器，则执行exception
                if (isBeforeSuccess[i] && interceptors[i] instanceof AroundMethodInterceptor) {
                    // 为MethodMonitorInterceptorImpl设置异常对象信息
                    if (interceptors[i] instanceof MethodMonitorInterceptorImpl) {
                        ((MethodMonitorInterceptorImpl) interceptors[i]).setExceptionObj(ex);
                    }
                    ((AroundMethodInterceptor) interceptors[i]).exceptionInterceptor(target, method.getName(),
                            objectArray);
                }
            }

            // The original exception propagates and neither the target method nor any after hook
            // runs.
            throw ex;
        }

        Object rtn = null;
        Boolean boolCache = false;
        int cacheFlag = 0;

        // Every DAODataSourceInterceptorImpl is read, so the last one in the array decides rtn and
        // cacheFlag. Example: cacheFlag 1 with a non-null cached object is a hit and skips the
        // call; cacheFlag 1 with null runs the method and later writes the result back.
        for (int i = 0; i < interceptors.length; i++) {
            if (interceptors[i] instanceof AroundMethodInterceptor
                    && DAODataSourceInterceptorImpl.class.isAssignableFrom(interceptors[i].getClass())) {
                rtn = ((DAODataSourceInterceptorImpl) interceptors[i]).getRscReturnObj();
                cacheFlag = ((DAODataSourceInterceptorImpl) interceptors[i]).getCacheFlag();
                // cacheFlag=1且有缓存结果时视为命中缓存
                if ((cacheFlag == 1) && (rtn != null)) {
                    boolCache = true;
                }
            }
        }

        // 未命中缓存，则调用实际方法
        if (!boolCache) {
            try {
                // 实际方法调用前触发InvokerListener监听
                if (!invokerListeners.isEmpty()) {
                    Iterator iter = invokerListeners.iterator();
                    while (iter.hasNext()) {
                        InvokerListener item = (InvokerListener) iter.next();
                        item.beforeInvoker(target, method.getName(), objectArray);
                    }
                }

                boolean isReplaced = false;
                // Only the last AroundMethodInterceptorExt in the array is consulted, because the
                // loop breaks after the first match whether or not it reports a replacement.
                for (int i = interceptors.length - 1; i >= 0; i--) {
                    if (!(interceptors[i] instanceof AroundMethodInterceptorExt)) {
                        continue;
                    }
                    AroundMethodInterceptorExt interceptorExt = (AroundMethodInterceptorExt) interceptors[i];
                    if (interceptorExt.existReplaceInterceptor(target, method, objectArray) != null) {
                        isReplaced = true;
                        // A replacement result stands in for the target method, which is then not
                        // called.
                        rtn = interceptorExt.replaceInterceptor(target, method, objectArray);
                    }

                    break;
                }

                if (!isReplaced) {
                    // Method.invoke wraps anything the target throws in InvocationTargetException;
                    // the catch below unwraps it through the root cause.
                    rtn = method.invoke(target, objectArray);
                }

                // CSF请求处理线程不应提交时，直接抛出异常以回滚事务
                if (CsfThreadTimeoutDecider.isCsfRequestHandleThread() && !CsfThreadTimeoutDecider.shouldCommit()) {
                    throw new RuntimeException(
                        AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.proxy.impl.trans.rollback_infos",
                            new String[] { target.getClass().getName(), method.getName() }));
                }

                // 实际方法调用后触发InvokerListener监听
                if (!invokerListeners.isEmpty()) {
                    Iterator iter = invokerListeners.iterator();
                    while (iter.hasNext()) {
                        InvokerListener item = (InvokerListener) iter.next();
                        item.afterInvoker(target, method.getName(), objectArray);
                    }
                }
            } catch (Exception ex) {
                // 如果执行异常，则直接抛出该异常
                try {
                    // All before hooks succeeded to reach here, so every AroundMethodInterceptor
                    // gets its exception hook, in reverse order.
                    for (int i = interceptors.length - 1; i >= 0; i--) {
                        if (interceptors[i] instanceof AroundMethodInterceptor) {
                            // 为MethodMonitorInterceptorImpl设置异常对象信息
                            if (interceptors[i] instanceof MethodMonitorInterceptorImpl) {
                                ((MethodMonitorInterceptorImpl) interceptors[i]).setExceptionObj(ex);
                            }
                            ((AroundMethodInterceptor) interceptors[i]).exceptionInterceptor(target, method.getName(),
                                    appendException(method, ex, objectArray));
                        }
                    }
                } catch (Exception ex2) {
                    // 不抛出，保留方法原有异常
                    log.fatal(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.proxy.interceptor.triggered.exception"),
                            ex2);
                }

                // getRootCause returns null for an exception without a cause. Example: the target
                // throws IllegalStateException, Method.invoke wraps it, and the root is the
                // IllegalStateException, which is what the caller receives.
                Throwable root = null;
                try {
                    root = ExceptionUtils.getRootCause(ex);
                } catch (Exception ex3) {
                    // 如果仍然报错，则直接抛出方法的本身的异常
                    log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.proxy.interceptor.triggered.root_exception"),
                            ex3);
                    throw ex;
                }

                if (root != null) {
                    log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.proxy.interceptor.triggered.method_exception"),
                            root);
                    throw root;
                } else {
                    log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.proxy.interceptor.triggered.method_exception"),
                            ex);
                    throw ex;
                }
            }
        }
        // After hooks also run on a cache hit or a replacement, in reverse order, so the first
        // interceptor's before hook runs first and its after hook last.
        try {
            // 调用每个后置拦截器
            for (int i = interceptors.length - 1; i >= 0; i--) {

                // Because of the else-if, a class that is both AfterMethodInterceptor and
                // AroundMethodInterceptor gets only the After call.
                if (interceptors[i] instanceof AfterMethodInterceptor) {
                    ((AfterMethodInterceptor) interceptors[i]).interceptor(target, method.getName(), objectArray);

                } else if (interceptors[i] instanceof AroundMethodInterceptor) {
                    // 为MethodMonitorInterceptorImpl设置返回值
                    if (MethodMonitorInterceptorImpl.class.isAssignableFrom(interceptors[i].getClass())) {
                        ((MethodMonitorInterceptorImpl) interceptors[i]).setReturnObject(rtn);

                    } else if ((DAODataSourceInterceptorImpl.class.isAssignableFrom(interceptors[i].getClass()))
                            && (cacheFlag == 1)) {
                        // 回写方法返回值
                        ((DAODataSourceInterceptorImpl) interceptors[i]).setSqlReturnObj(rtn);

                    }

                    ((AroundMethodInterceptor) interceptors[i]).afterInterceptor(target, method.getName(),
                            appendReturnResults(method, rtn, objectArray));
                }

            }
            // On a cache hit, rtn is the cached object from the DAO interceptor.
            return rtn;
        } catch (Exception ex) {
            // A failing after hook discards the computed result and propagates its own exception.
            log.fatal(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.proxy.interceptor.triggered.after.failed"),
                    ex);
            throw ex;
        }
    }

    /**
     * Append return results object [ ].
     *
     * @param method the method
     * @param rtn the rtn
     * @param objectArray the object array
     * @return the object [ ]
     */
    private Object[] appendReturnResults(Method method, Object rtn, Object[] objectArray) {
        // For extension methods with a non-null result, the result is prepended: args [a, b] with
        // result r become [r, a, b], and null or empty args become [r]; otherwise the original
        // array, possibly null, is returned.
        if (!(this.isBmgExtensionMethod(method) && rtn != null)) {
            return objectArray;
        }
        List objectList = new ArrayList();
        objectList.add(rtn);
        if (ArrayUtils.isNotEmpty(objectArray)) {
            objectList.addAll(Arrays.asList(objectArray));
        }
        Object[] objectListNew = new Object[objectList.size()];
        objectList.toArray(objectListNew);
        return objectListNew;
    }

    /**
     * 接口原方法调用抛出异常，拦截动态补入抛出异常参数
     * 
     * @param method
     * @param exception
     * @param objectArray
     * @return
     */
    private Object[] appendException(Method method, Exception exception, Object[] objectArray) {
        // Same layout as appendReturnResults with the exception first: args [a, b] become [ex, a,
        // b].
        if (!(this.isBmgExtensionMethod(method) && exception != null)) {
            return objectArray;
        }
        List objectList = new ArrayList();
        objectList.add(exception);
        if (ArrayUtils.isNotEmpty(objectArray)) {
            objectList.addAll(Arrays.asList(objectArray));
        }
        Object[] objectListNew = new Object[objectList.size()];
        objectList.toArray(objectListNew);
        return objectListNew;
    }

    private boolean isBmgExtensionMethod(Method method) {
        // 元数据查询服务本身直接跳过
        for (Class<?> aClazz : target.getClass().getInterfaces()) {
            // Only interfaces declared directly by the target's class are checked here.
            if (aClazz.equals(IMetaDataQuerySV.class))
                return false;
        }

        // 业务层直接通过BMG注解标识的扩展点，直接继续执行
        if (method.getAnnotation(AIExtension.class) != null)
            return true;

        // 业务层原有实现的方法，去元数据查询接口监测是否是标识的扩展点
        String extCode = null;
        try {
            // Resolved through getInterface, so with several interfaces only the last one is
            // checked.
            Class objClass = getInterface(target);
            String interfaceName = objClass.getSimpleName();
            String methodName = method.getName();

            // 接口不是领域类，直接退出
            if (!ExtProxyInvocationHandler.isBmgDomainClass(objClass)) {
                return false;
            }

            // 系统的扩展点编码采取 父接口名称#方法名称
            extCode = interfaceName + "#" + methodName;
            log.error("准备查询类：" + target.getClass().getName() + "的接口" + interfaceName + "的方法" + methodName + "是否具有扩展点定义："
                    + extCode);
            // 查询异常时做容错处理

            ExtensionPointBean extensionPointBean = metaDataQuerySV.getExtensionPoint(extCode);
            // A non-null bean means the metadata service knows this code as an extension point.
            if (null != extensionPointBean) {
                log.error("扩展点<" + extCode + ">存在!");
                return true;
            }
        } catch (Exception e) {
            // Any failure while resolving the interface, reading the domain list or querying the
            // extension point counts as not an extension; extCode is still null if the failure
            // happens before it is built.
            log.error("查询扩展点" + extCode + "失败，" + e.getMessage());
        }

        // Also reached after a caught exception, so both paths return false.
        log.error("扩展点<" + extCode + ">不存在!");
        return false;
    }

    private static void initProperties() {
        // The isEmpty check makes loading happen at most once per successful load.
        if (properties.isEmpty()) {
            // 从类路径加载application.properties
            try (InputStream is = RedisTemplateHelper.class.getClassLoader()
                        .getResourceAsStream("application.properties")) {
                // If the resource is missing, getResourceAsStream returns null and Properties.load
                // throws, which is caught below; the properties then stay empty, the duration
                // stays 0 and the fetch codes stay null.
                properties.load(is);
            } catch (Exception e) {
                log.error("业务中台Redis配置文件application.properties加载失败");
            }
        }
    }
}
