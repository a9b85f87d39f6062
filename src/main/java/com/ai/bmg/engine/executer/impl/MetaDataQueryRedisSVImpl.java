/*
 * Answers the engine's metadata lookups from three repositories: extension points, extension
 * implementations, the tenant's deployed ability and domain class lists. Each single-object lookup
 * fetches a simple bean and returns null when nothing is found. Otherwise it calls setHasResult
 * and copies the bean into the engine's bean type by writing it to JSON and reading it back with
 * the shared ObjectMapper. The tenant ability lookup takes its keys from BmgContext instead of
 * parameters, so that context must be set before the call.
 */
package com.ai.bmg.engine.executer.impl;

import com.ai.bmg.common.BmgContext;
import com.ai.bmg.common.extension.bean.SimpleExtensionImplementBean;
import com.ai.bmg.common.extension.bean.SimpleExtensionPointBean;
import com.ai.bmg.common.extension.bean.SimpleTenantAbilityBean;
import com.ai.bmg.engine.bean.ExtensionImplementBean;
import com.ai.bmg.engine.bean.ExtensionPointBean;
import com.ai.bmg.engine.bean.TenantAbilityBean;
import com.ai.bmg.engine.executer.interfaces.IMetaDataQuerySV;
import com.ai.bmg.metadata.redis.repository.BizIdentifyCodeExtensionRepository;
import com.ai.bmg.metadata.redis.repository.ExtensionRepository;
import com.ai.bmg.metadata.redis.repository.TenantAbilityRepository;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 功能说明：元数据查询Redis实现
 */
@Service
public class MetaDataQueryRedisSVImpl implements IMetaDataQuerySV {

    static private final Logger log = LoggerFactory.getLogger(MetaDataQueryRedisSVImpl.class);

    /**
     * The repositories are static and built with new rather than injected, so every instance of
     * this service shares the same three.
     */
    static private BizIdentifyCodeExtensionRepository bizIdentifyCodeExtensionRepository = new BizIdentifyCodeExtensionRepository();
    static private ExtensionRepository extensionRepository = new ExtensionRepository();
    static private TenantAbilityRepository tenantAbilityRepository = new TenantAbilityRepository();

    /**
     * 公用JSON处理器
     */
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * 功能描述:查询扩展点
     *
     * @param extensionCode 扩展点标识
     * @return {@link ExtensionPointBean}
     * @throws Exception the exception
     */
    @Override
    public ExtensionPointBean getExtensionPoint(String extensionCode) throws Exception {
        SimpleExtensionPointBean bean = extensionRepository.findByExtensionCode(extensionCode);
        if (null != bean){
            bean.setHasResult();
            // The JSON round trip copies fields by matching property names; with Jackson's default
            // settings, a property the target type cannot map makes readValue throw.
            return mapper.readValue(mapper.writeValueAsString(bean),ExtensionPointBean.class);
        }
        else {
            return null;
        }
    }

    /**
     * 功能描述:查询扩展点实现
     *
     * @param bizIdentifyCode 当前业务标识码
     * @param extensionCode   扩展点标识
     * @return {@link ExtensionImplementBean}
     * @throws Exception the exception
     */
    @Override
    public ExtensionImplementBean getExtensionImplement(String bizIdentifyCode, String extensionCode) throws Exception {
        SimpleExtensionImplementBean extensionImplementBean = bizIdentifyCodeExtensionRepository.findByBizIdentifyCodeExtensionCode(bizIdentifyCode,extensionCode);
        if (null == extensionImplementBean){
            return null;
        }
        else {
            extensionImplementBean.setHasResult();
            // The custom flag is set before serializing, so it is part of the JSON that is read
            // back.
            extensionImplementBean.setCustom(true);
            return mapper.readValue(mapper.writeValueAsString(extensionImplementBean),ExtensionImplementBean.class);
        }
    }

    /**
     * 功能描述:查询租户已部署的业务能力
     *
     * @return {@link TenantAbilityBean}
     * @throws Exception
     */
    @Override
    public TenantAbilityBean getTenantAbility() throws Exception {
        String tenantCode = BmgContext.getTenantCode();
        String abilityCode = BmgContext.getBizAbilityCode();
        String scenarioCode = BmgContext.getScenarioCode();
        // The repository takes the scenario code first, then the tenant and ability codes.
        SimpleTenantAbilityBean bean = tenantAbilityRepository.findByTenantCodeAndAbilityCode(scenarioCode,tenantCode,abilityCode);
        if (null != bean){
            bean.setHasResult();
            return mapper.readValue(mapper.writeValueAsString(bean),TenantAbilityBean.class);
        }
        else
        {
            return null;
        }
    }

    /**
     * 功能描述:汇总各域编码对应的领域类列表
     *
     * @param domainCodes 域编码
     * @return {@link List<String>}
     */
    @Override
    public List<String> getBmgDomainClassList(List<String> domainCodes) throws Exception {
        List<String> result = new ArrayList<>();
        // A null domainCodes list throws here, and an empty one yields an empty list; classes are
        // appended in input order, and duplicates across codes are kept.
        for (String domainCode:domainCodes) {
            List<String> domainClasses = extensionRepository.findDomainClassList(domainCode);
            result.addAll(domainClasses);
        }
        return result;
    }

}
