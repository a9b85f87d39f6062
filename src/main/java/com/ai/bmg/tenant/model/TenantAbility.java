/*
 * Plain mutable model that links a tenant id to an ability id, with the decision table content
 * kept as a string and a release status.
 */
package com.ai.bmg.tenant.model;

/**
 * 租户能力：租户、商业能力、业务身份判定决策表及发布状态。
 */
public class TenantAbility {

    /**
     * 状态：Draft 为发布前的草稿，Release 为已发布。
     */
    public enum Status {
        Draft, Release
    }

    /**
     * Boxed Long ids are null until assigned.
     */
    private Long tenantAbilityId;

    private Long tenantId;

    private Long abilityId;

    /**
     * Stored as raw text; nothing in this class parses or validates it.
     */
    private String decisionContent;

    /**
     * Null until set, so a switch on an unset status throws NullPointerException.
     */
    private Status status;

    public Long getTenantAbilityId() {
        return tenantAbilityId;
    }

    public void setTenantAbilityId(Long tenantAbilityId) {
        this.tenantAbilityId = tenantAbilityId;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public Long getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(Long abilityId) {
        this.abilityId = abilityId;
    }

    public String getDecisionContent() {
        return decisionContent;
    }

    public void setDecisionContent(String decisionContent) {
        this.decisionContent = decisionContent;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
