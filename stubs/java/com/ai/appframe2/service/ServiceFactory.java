// Stand-in for the host service framework's ServiceFactory: services configured in service.properties, written for this project.
package com.ai.appframe2.service;

import com.ai.appframe2.complex.service.proxy.ExtProxyInvocationHandler;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 服务工厂：按 service.properties 中的配置（同名系统属性优先）创建服务实现，
 * 每个服务名一个实例，返回经 ExtProxyInvocationHandler 拦截的动态代理。
 * 配置示例：
 * <pre>
 * com.xx.IFooSV=com.xx.impl.FooSVImpl
 * com.xx.IFooSV.interceptors=com.xx.AInterceptor,com.xx.BInterceptor
 * </pre>
 */
public final class ServiceFactory {
    private static final Log log = LogFactory.getLog(ServiceFactory.class);

    private static final String CONFIG_FILE = "service.properties";

    private static final String INTERCEPTORS_SUFFIX = ".interceptors";

    // 普通 HashMap + synchronized：ExtProxyInvocationHandler 类初始化时会在同一线程重入 getService
    private static final Map<String, Object> SERVICES = new HashMap<>();

    private static Properties config;

    private ServiceFactory() {
    }

    public static synchronized Object getService(String name) {
        Object service = SERVICES.get(name);
        if (service != null) {
            return service;
        }
        String implClassName = getSetting(name);
        if (implClassName == null || implClassName.trim().isEmpty()) {
            throw new RuntimeException("服务未配置: " + name + "（" + CONFIG_FILE + " 或系统属性中没有该 key）");
        }
        try {
            // 先让 ExtProxyInvocationHandler 完成类初始化：其静态块会在同一线程重入 getService，
            // 重入时可能已创建本服务，因此之后再查一次缓存，保证每个服务名只创建一个实例
            Class.forName(ExtProxyInvocationHandler.class.getName(), true, ServiceFactory.class.getClassLoader());
            service = SERVICES.get(name);
            if (service != null) {
                return service;
            }
            ClassLoader loader = classLoader();
            Class<?> implClass = Class.forName(implClassName.trim(), true, loader);
            Object impl = implClass.getConstructor().newInstance();
            Class<?>[] interceptors = loadInterceptors(name, loader);
            Class<?>[] interfaces = allInterfaces(implClass);
            if (interfaces.length == 0) {
                throw new RuntimeException("服务实现类没有实现任何接口: " + implClass.getName());
            }
            ExtProxyInvocationHandler handler = new ExtProxyInvocationHandler(impl, interceptors);
            service = Proxy.newProxyInstance(implClass.getClassLoader(), interfaces, handler);
            SERVICES.put(name, service);
            return service;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("创建服务失败: " + name + " -> " + implClassName, e);
        }
    }

    private static Class<?>[] loadInterceptors(String name, ClassLoader loader) throws ClassNotFoundException {
        String value = getSetting(name + INTERCEPTORS_SUFFIX);
        if (value == null) {
            return new Class<?>[0];
        }
        List<Class<?>> result = new ArrayList<>();
        for (String className : value.split(",")) {
            if (!className.trim().isEmpty()) {
                result.add(Class.forName(className.trim(), true, loader));
            }
        }
        return result.toArray(new Class<?>[0]);
    }

    // 实现类及其父类实现的全部接口
    private static Class<?>[] allInterfaces(Class<?> implClass) {
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> c = implClass; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                interfaces.add(i);
            }
        }
        return interfaces.toArray(new Class<?>[0]);
    }

    // 系统属性优先，其次 service.properties
    private static String getSetting(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        return config().getProperty(key);
    }

    private static Properties config() {
        if (config == null) {
            Properties props = new Properties();
            try (InputStream in = classLoader().getResourceAsStream(CONFIG_FILE)) {
                if (in != null) {
                    props.load(in);
                } else {
                    log.info("类路径上没有 " + CONFIG_FILE + "，仅使用系统属性");
                }
            } catch (Exception e) {
                log.error("加载 " + CONFIG_FILE + " 失败", e);
            }
            config = props;
        }
        return config;
    }

    private static ClassLoader classLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ServiceFactory.class.getClassLoader();
    }
}
