/*
 * Adds a Camunda DMN decision to the tenant ability bean; the public constructor passes null as
 * the base's fourth argument, and the decision is set afterwards through its setter.
 */
package com.ai.bmg.engine.bean;

import com.ai.bmg.common.extension.bean.SimpleTenantAbilityBean;

import org.camunda.bpm.dmn.engine.DmnDecision;

public class TenantAbilityBean extends SimpleTenantAbilityBean{

	private DmnDecision decision;

	public TenantAbilityBean(String sceneCode, String tenantCode, String bizAbilityCode) {
		super(sceneCode, tenantCode, bizAbilityCode, null);
	}

    private TenantAbilityBean() {}

	public DmnDecision getDecision() {
		return decision;
	}

	public void setDecision(DmnDecision decision) {
		this.decision = decision;
	}
}
