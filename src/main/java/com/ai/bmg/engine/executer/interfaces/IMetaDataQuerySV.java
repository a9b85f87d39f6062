package com.ai.bmg.engine.executer.interfaces;

import com.ai.bmg.engine.bean.ExtensionImplementBean;
import com.ai.bmg.engine.bean.ExtensionPointBean;
import com.ai.bmg.engine.bean.TenantAbilityBean;

import java.util.List;

/**
 * 功能说明：元数据查询接口
 */
public interface IMetaDataQuerySV {

    /**
     * 功能描述:查询扩展点
     *
     * @param extensionCode 扩展点标识
     * @return {@link ExtensionPointBean}
     */
    ExtensionPointBean getExtensionPoint(String extensionCode) throws Exception;

    /**
     * 功能描述:查询扩展点实现
     *
     * @param bizIdentifyCode 当前业务标识码
     * @param extensionCode   扩展点标识
     * @return {@link ExtensionImplementBean}
     */
    ExtensionImplementBean getExtensionImplement(String bizIdentifyCode, String extensionCode) throws Exception;

    /**
     * 功能描述:查询租户已部署的业务能力
     *
     * @return {@link TenantAbilityBean}
     */
    TenantAbilityBean getTenantAbility() throws Exception;

    /**
     * 功能描述:汇总各域编码对应的领域类列表
     *
     * @param domainCodes 域编码
     * @return {@link List<String>}
     */
    List<String> getBmgDomainClassList(List<String> domainCodes) throws Exception;
}
