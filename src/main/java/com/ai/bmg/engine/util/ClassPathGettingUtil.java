/*
 * Finds the given jar file names on the JVM class path and groups them by the directory that
 * contains them.
 */
package com.ai.bmg.engine.util;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 类路径查找工具类
 */
public class ClassPathGettingUtil {

    /**
     * 在java.class.path中查找给定文件名的jar包
     *
     * @param fileNames jar包文件名
     * @return 所在目录 -> 该目录下找到的jar包文件名
     */
    public static Map<String, List<String>> getClassPathByFileNames(List<String> fileNames) {
        Map<String, List<String>> classPaths = new LinkedHashMap<String, List<String>>();
        // The path is split on the platform separator; e.g. "/lib/a.jar:/lib/b.jar" on Unix, with
        // both names requested, yields /lib -> [a.jar, b.jar].
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            // Matching is on file name only, so the same jar name in two directories appears under
            // both.
            if (fileNames.contains(file.getName())) {
                String folder = file.getAbsoluteFile().getParent();
                classPaths.computeIfAbsent(folder, k -> new ArrayList<String>()).add(file.getName());
            }
        }
        return classPaths;
    }
}
