/*
 * Fetches one tenant ability record for an optional scenario from Redis and maps its JSON to
 * SimpleTenantAbilityBean.
 */
package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.common.extension.bean.SimpleTenantAbilityBean;
import com.ai.bmg.metadata.redis.RedisTemplateHelper;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang.StringUtils;

/**
 * 租户商业能力的Redis存取：键bmg:tenant-ability:{场景编码}:{租户编码}:{商业能力编码}的JSON，无场景时场景编码为空。
 */
public class TenantAbilityRepository {

    private ObjectMapper mapper = new ObjectMapper();

    public SimpleTenantAbilityBean findByTenantCodeAndAbilityCode(String scenarioCode, String tenantCode, String abilityCode) throws Exception {
        // defaultString turns a null scenario into an empty string, so scenario null, tenant T and
        // ability A read bmg:tenant-ability::T:A with two colons side by side. A blank but
        // non-null scenario, such as a space, is kept as it is.
        String json = RedisTemplateHelper.get("bmg:tenant-ability:" + StringUtils.defaultString(scenarioCode) + ":" + tenantCode + ":" + abilityCode);
        return null == json ? null : mapper.readValue(json, SimpleTenantAbilityBean.class);
    }
}
