// Stand-in for the host service framework's AppframeLocaleFactory: messages from a small bundle, written for this project.
package com.ai.appframe2.util.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 从类路径上的 appframe_locale.properties（UTF-8）读取提示信息；未知的 key 原样返回。
 */
public final class AppframeLocaleFactory {
    private static final Log log = LogFactory.getLog(AppframeLocaleFactory.class);

    private static final String BUNDLE = "appframe_locale.properties";

    private static final Properties MESSAGES = new Properties();

    static {
        ClassLoader loader = AppframeLocaleFactory.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(BUNDLE)) {
            if (in == null) {
                log.warn("未找到资源文件 " + BUNDLE);
            } else {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    MESSAGES.load(reader);
                }
            }
        } catch (Exception e) {
            log.error("加载资源文件 " + BUNDLE + " 失败", e);
        }
    }

    private AppframeLocaleFactory() {
    }

    public static String getResource(String key) {
        return MESSAGES.getProperty(key, key);
    }

    public static String getResource(String key, String[] args) {
        String message = MESSAGES.getProperty(key);
        if (message == null) {
            return key;
        }
        return MessageFormat.format(message, (Object[]) args);
    }
}
