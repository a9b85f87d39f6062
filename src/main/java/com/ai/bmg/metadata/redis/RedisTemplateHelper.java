/*
 * Keeps one static Jedis connection pool, built once when the class is first initialised. The two
 * read helpers each borrow a connection per call and hand it back through try-with-resources. Host
 * and port are fixed at class load, so changing the system properties later has no effect on a
 * pool that already exists.
 */
package com.ai.bmg.metadata.redis;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * 业务中台元数据Redis连接：主机和端口取自application.properties的com.ai.bmg.redis.host、com.ai.bmg.redis.port
 * （同名系统属性优先），默认本机6379。
 */
public class RedisTemplateHelper {

    private static final Logger log = LoggerFactory.getLogger(RedisTemplateHelper.class);

    private static final JedisPool pool;

    static {
        Properties properties = new Properties();
        // A missing file yields a null stream and is skipped without logging; only a read failure
        // is logged. In both cases the defaults below apply.
        try (InputStream is = RedisTemplateHelper.class.getClassLoader().getResourceAsStream("application.properties")) {
            if (is != null) {
                properties.load(is);
            }
        } catch (Exception e) {
            log.error("业务中台Redis配置文件application.properties加载失败");
        }
        String host = System.getProperty("com.ai.bmg.redis.host", properties.getProperty("com.ai.bmg.redis.host", "127.0.0.1"));
        String port = System.getProperty("com.ai.bmg.redis.port", properties.getProperty("com.ai.bmg.redis.port", "6379"));
        // A non-numeric port throws NumberFormatException here, which fails class initialisation,
        // so every later use of the class fails too.
        pool = new JedisPool(host, Integer.parseInt(port.trim()));
    }

    /**
     * 读取字符串键的值，不存在时返回null
     */
    public static String get(String key) {
        // Closing a Jedis taken from a pool returns it to the pool rather than closing its socket.
        try (Jedis jedis = pool.getResource()) {
            return jedis.get(key);
        }
    }

    /**
     * 读取列表键的全部元素，不存在时返回空列表
     */
    public static List<String> getList(String key) {
        try (Jedis jedis = pool.getResource()) {
            // The range 0 to -1 covers the whole list, because -1 is the last index.
            return jedis.lrange(key, 0, -1);
        }
    }
}
