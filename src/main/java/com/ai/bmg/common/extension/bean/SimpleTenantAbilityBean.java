/*
 * Cached record of what a tenant's business ability resolves to within a scenario: either a fixed
 * business identity code or a DMN decision table XML from which the identity is decided. The
 * four-argument constructor fills the scenario, tenant, ability and identity codes and leaves
 * decisionXml null. The no-argument constructor leaves every field null. Both start as a null
 * result, as inherited from CachedResultObject.
 */
package com.ai.bmg.common.extension.bean;

/**
 * 租户商业能力的简化对象：业务身份编码或判定业务身份的决策表XML。
 */
public class SimpleTenantAbilityBean extends CachedResultObject {

    /**
     * 场景编码
     */
    private String scenarioCode;

    /**
     * 租户编码
     */
    private String tenantCode;

    /**
     * 商业能力编码
     */
    private String abilityCode;

    /**
     * 业务身份编码
     */
    private String bizIdentifyCode;

    /**
     * 业务身份判定决策表（DMN XML）
     */
    private String decisionXml;

    public SimpleTenantAbilityBean() {
    }

    public SimpleTenantAbilityBean(String scenarioCode, String tenantCode, String abilityCode, String bizIdentifyCode) {
        this.scenarioCode = scenarioCode;
        this.tenantCode = tenantCode;
        this.abilityCode = abilityCode;
        this.bizIdentifyCode = bizIdentifyCode;
    }

    public String getScenarioCode() {
        return scenarioCode;
    }

    public void setScenarioCode(String scenarioCode) {
        this.scenarioCode = scenarioCode;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getAbilityCode() {
        return abilityCode;
    }

    public void setAbilityCode(String abilityCode) {
        this.abilityCode = abilityCode;
    }

    public String getBizIdentifyCode() {
        return bizIdentifyCode;
    }

    public void setBizIdentifyCode(String bizIdentifyCode) {
        this.bizIdentifyCode = bizIdentifyCode;
    }

    public String getDecisionXml() {
        return decisionXml;
    }

    /**
     * The XML can be parsed with DecisionTableHelper.parseDecision, using a stream over these
     * characters and the decision key, and then evaluated with evaluateDecisionTable.
     */
    public void setDecisionXml(String decisionXml) {
        this.decisionXml = decisionXml;
    }
}
