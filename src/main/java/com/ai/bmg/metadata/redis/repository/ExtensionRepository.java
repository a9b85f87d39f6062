/*
 * Reads extension point records and per-domain lists of class names through RedisTemplateHelper,
 * and each call goes to Redis with no caching.
 */
package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.common.extension.bean.SimpleExtensionPointBean;
import com.ai.bmg.metadata.redis.RedisTemplateHelper;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * 扩展点及领域类列表的Redis存取：扩展点为键bmg:extension:{扩展点编码}的JSON，领域类为列表键bmg:domain:{领域编码}:classes。
 */
public class ExtensionRepository {

    private ObjectMapper mapper = new ObjectMapper();

    public SimpleExtensionPointBean findByExtensionCode(String extensionCode) throws Exception {
        String json = RedisTemplateHelper.get("bmg:extension:" + extensionCode);
        // Null when the key is absent; Jackson parse errors pass up to the caller.
        return null == json ? null : mapper.readValue(json, SimpleExtensionPointBean.class);
    }

    public List<String> findDomainClassList(String domainCode) {
        // For domain order this reads bmg:domain:order:classes; Redis returns an empty list for a
        // missing key and keeps the stored order.
        return RedisTemplateHelper.getList("bmg:domain:" + domainCode + ":classes");
    }
}
