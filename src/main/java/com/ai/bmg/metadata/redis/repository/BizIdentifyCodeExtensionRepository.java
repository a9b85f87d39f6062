/*
 * Looks up one tenant implementation record by business identity code and extension point code,
 * then maps its JSON to SimpleExtensionImplementBean.
 */
package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.common.extension.bean.SimpleExtensionImplementBean;
import com.ai.bmg.metadata.redis.RedisTemplateHelper;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 业务身份的扩展点实现的Redis存取：键bmg:impl:{业务身份编码}:{扩展点编码}的JSON。
 */
public class BizIdentifyCodeExtensionRepository {

    private ObjectMapper mapper = new ObjectMapper();

    public SimpleExtensionImplementBean findByBizIdentifyCodeExtensionCode(String bizIdentifyCode, String extensionCode) throws Exception {
        String json = RedisTemplateHelper.get("bmg:impl:" + bizIdentifyCode + ":" + extensionCode);
        // An absent key gives null, and malformed JSON throws from Jackson. A null code is
        // concatenated as the text null, so it reads a key such as bmg:impl:null:order.submit.
        return null == json ? null : mapper.readValue(json, SimpleExtensionImplementBean.class);
    }
}
