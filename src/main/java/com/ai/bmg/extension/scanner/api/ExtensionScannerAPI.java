/*
 * Finds classes by package or by jar file, loads each one without initializing it, and reads
 * @AIExtension and @AIExtensionImpl from their declared methods. Both tenantScanner forms only
 * gather fully qualified class names and pass them to scan. scan builds an ExtensionBean per
 * extension code and an ExtensionImplBean per implementing method. Only after all classes are read
 * does scan attach each implementation to the definition with its extension code, so definitions
 * and implementations may sit in any scanned class, in any order. An implementation whose
 * extension was not among the scanned classes keeps a null extension.
 */
package com.ai.bmg.extension.scanner.api;

import com.ai.bmg.common.extension.annotation.AIExtension;
import com.ai.bmg.common.extension.annotation.AIExtensionImpl;
import com.ai.bmg.extension.scanner.bean.ExtensionBean;
import com.ai.bmg.extension.scanner.bean.ExtensionEnumBean;
import com.ai.bmg.extension.scanner.bean.ExtensionImplBean;

import java.io.File;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 扩展点注解扫描：读取类路径（目录及jar包）中类的@AIExtension与@AIExtensionImpl注解。
 */
public class ExtensionScannerAPI {

    /**
     * 扫描给定的包（以逗号分隔）
     *
     * @param packageNames 包名
     * @return 每个@AIExtensionImpl方法对应一个实现对象
     */
    public static List<ExtensionImplBean> tenantScanner(String packageNames) throws Exception {
        List<String> classNames = new ArrayList<String>();
        // Package names are split on commas and trimmed; blank entries such as the middle one in
        // "a.b,,c" are skipped.
        for (String packageName : packageNames.split(",")) {
            packageName = packageName.trim();
            if (packageName.isEmpty()) {
                continue;
            }
            String path = packageName.replace('.', '/');
            // A package can appear under several class path roots, so every matching directory and
            // jar resource is scanned.
            Enumeration<URL> urls = getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    // Caching is off so that closing this JarFile does not close a jar instance
                    // shared with other URL connections.
                    connection.setUseCaches(false);
                    try (JarFile jarFile = connection.getJarFile()) {
                        // The prefix keeps classes in the package and its subpackages, e.g.
                        // "com/ai/x/" matches com/ai/x/A.class and com/ai/x/y/B.class.
                        classNames.addAll(getClassNames(jarFile, path + "/"));
                    }
                } else if ("file".equals(url.getProtocol())) {
                    // The directory is walked recursively, and each class file's relative path is
                    // prefixed with the package path to rebuild its name, e.g. y/B.class under
                    // com/ai/x gives com.ai.x.y.B.
                    Path folder = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(folder)) {
                        for (Path file : files.collect(Collectors.toList())) {
                            String name = folder.relativize(file).toString().replace(File.separatorChar, '/');
                            if (name.endsWith(".class")) {
                                classNames.add(toClassName(path + "/" + name));
                            }
                        }
                    }
                }
            }
        }
        return scan(classNames);
    }

    /**
     * 扫描给定目录下指定jar包中的全部类
     *
     * @param folder 目录
     * @param jarNames jar包文件名
     * @return 每个@AIExtensionImpl方法对应一个实现对象
     */
    public static List<ExtensionImplBean> tenantScanner(String folder, List<String> jarNames) throws Exception {
        List<String> classNames = new ArrayList<String>();
        for (String jarName : jarNames) {
            // The prefix is empty, so every class in the named jars is taken, whatever its
            // package.
            try (JarFile jarFile = new JarFile(new File(folder, jarName))) {
                classNames.addAll(getClassNames(jarFile, ""));
            }
        }
        return scan(classNames);
    }

    private static List<String> getClassNames(JarFile jarFile, String prefix) {
        List<String> classNames = new ArrayList<String>();
        for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();) {
            String name = entries.nextElement().getName();
            if (name.startsWith(prefix) && name.endsWith(".class")) {
                classNames.add(toClassName(name));
            }
        }
        return classNames;
    }

    private static String toClassName(String classFile) {
        // Drops the .class suffix and turns slashes into dots; a nested class file such as
        // A$B.class becomes A$B, which Class.forName accepts.
        return classFile.substring(0, classFile.length() - ".class".length()).replace('/', '.');
    }

    /**
     * This one loader both finds the resources and loads the classes, so scanned classes must be
     * visible to it.
     */
    private static ClassLoader getClassLoader() {
        return ExtensionScannerAPI.class.getClassLoader();
    }

    private static List<ExtensionImplBean> scan(List<String> classNames) throws ClassNotFoundException {
        Map<String, ExtensionBean> extensions = new HashMap<String, ExtensionBean>();
        List<ExtensionImplBean> implBeans = new ArrayList<ExtensionImplBean>();
        for (String className : classNames) {
            // These are not ordinary classes with methods to scan.
            if (className.endsWith("package-info") || className.endsWith("module-info")) {
                continue;
            }
            // false skips static initializers, so scanning runs no class setup code. A name that
            // cannot be loaded throws ClassNotFoundException and ends the whole scan.
            Class<?> clazz = Class.forName(className, false, getClassLoader());
            for (Method method : clazz.getDeclaredMethods()) {
                AIExtension extension = method.getAnnotation(AIExtension.class);
                if (extension != null) {
                    // A later definition with the same code replaces the earlier one.
                    extensions.put(extension.code(), toExtensionBean(clazz, method, extension));
                }
                AIExtensionImpl extensionImpl = method.getAnnotation(AIExtensionImpl.class);
                if (extensionImpl != null) {
                    implBeans.add(toExtensionImplBean(clazz, method, extensionImpl));
                }
            }
        }
        for (ExtensionImplBean implBean : implBeans) {
            implBean.setExtension(extensions.get(implBean.getExtensionCode()));
        }
        return implBeans;
    }

    private static ExtensionBean toExtensionBean(Class<?> clazz, Method method, AIExtension extension) {
        ExtensionBean bean = new ExtensionBean();
        bean.setType(extension.type());
        List<ExtensionEnumBean> enumBeans = new ArrayList<ExtensionEnumBean>();
        for (String enumCode : extension.enums()) {
            ExtensionEnumBean enumBean = new ExtensionEnumBean();
            enumBean.setEnumCode(enumCode);
            enumBeans.add(enumBean);
        }
        bean.setExtensionEnumList(enumBeans);
        bean.setTextValue(extension.text());
        bean.setClassPath(clazz.getName());
        bean.setExtensionCode(extension.code());
        bean.setMethodName(method.getName());
        bean.setImplDesc(extension.desc());
        bean.setNeed(extension.need());
        List<String> paramTypes = new ArrayList<String>();
        for (Class<?> paramType : method.getParameterTypes()) {
            paramTypes.add(paramType.getName());
        }
        // Names come from Class.getName; e.g. hello(String, int) gives "java.lang.String,int", and
        // a method with no parameters gives an empty string.
        bean.setParamString(String.join(",", paramTypes));
        return bean;
    }

    private static ExtensionImplBean toExtensionImplBean(Class<?> clazz, Method method, AIExtensionImpl extensionImpl) {
        ExtensionImplBean bean = new ExtensionImplBean();
        bean.setBusiIdeCode(extensionImpl.busiIdeCode());
        bean.setExtensionCode(extensionImpl.extensionCode());
        bean.setClassName(clazz.getName());
        // implType is trimmed and compared case-sensitively, so "Before" or an unknown value sets
        // no method name, and the bean keeps only the identity code, extension code and class
        // name.
        String implType = extensionImpl.implType().trim();
        if ("before".equals(implType)) {
            bean.setBeforeMethodName(method.getName());
        } else if ("after".equals(implType)) {
            bean.setAfterMethodName(method.getName());
        } else if ("replace".equals(implType)) {
            bean.setReplaceMethodName(method.getName());
        } else if ("exception".equals(implType)) {
            bean.setExceptionMethodName(method.getName());
        }
        return bean;
    }
}
