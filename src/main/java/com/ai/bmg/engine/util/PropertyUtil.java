/*
 * Loads antoScanner.properties from the class path. It returns empty properties when the file is
 * absent, and it logs instead of throwing when reading fails.
 */
package com.ai.bmg.engine.util;

import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置文件读取工具类
 */
public class PropertyUtil {
    private static final Logger log = LoggerFactory.getLogger(PropertyUtil.class);

    /**
     * 读取类路径下的antoScanner.properties（packageName、fileName），文件不存在时返回空配置
     */
    public static Properties loadAntoScannerProperties() {
        Properties properties = new Properties();
        // try-with-resources closes the stream; a null stream means no such resource exists.
        try (InputStream is = PropertyUtil.class.getClassLoader().getResourceAsStream("antoScanner.properties")) {
            if (is != null) {
                properties.load(is);
            }
        } catch (Exception e) {
            log.error("读取antoScanner.properties失败：" + e.getMessage());
        }
        return properties;
    }
}
