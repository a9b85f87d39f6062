/*
 * Business identity model: a code, the id of the tenant ability it belongs to, and the extension
 * implementations it supplies, all held as plain mutable properties.
 */
package com.ai.bmg.biz_identifier.model;

import java.util.List;

/**
 * 业务身份：所属租户能力及其扩展点实现列表。
 */
public class BizIdentifier {

    private String code;

    private Long tenantAbilityId;

    /**
     * Entries may be any ExtsionImpl subclass, such as class, enum, text or script
     * implementations.
     */
    private List<ExtsionImpl> extsionImplList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getTenantAbilityId() {
        return tenantAbilityId;
    }

    public void setTenantAbilityId(Long tenantAbilityId) {
        this.tenantAbilityId = tenantAbilityId;
    }

    public List<ExtsionImpl> getExtsionImplList() {
        return extsionImplList;
    }

    public void setExtsionImplList(List<ExtsionImpl> extsionImplList) {
        this.extsionImplList = extsionImplList;
    }
}
