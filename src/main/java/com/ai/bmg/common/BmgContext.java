/*
 * Keeps the request context of business middle platform calls in one ThreadLocal per item:
 * scenario, tenant code and id, business ability code and id, business identity code, and tenant
 * variables. The caller that receives a request sets these before invoking services, and code on
 * the same thread reads them through the static getters. A value stays on its thread until it is
 * set again. Each getter returns null on a thread that never set it.
 */
package com.ai.bmg.common;

import java.util.Map;

/**
 * 业务中台请求上下文：按线程保存场景、租户、商业能力及租户参数，由接收请求的调用方填充。
 */
public class BmgContext {

    /**
     * Each item is independent, so setting one leaves the others unchanged.
     */
    private static final ThreadLocal<String> SCENARIO_CODE = new ThreadLocal<>();
    private static final ThreadLocal<String> TENANT_CODE = new ThreadLocal<>();
    private static final ThreadLocal<String> BIZ_ABILITY_CODE = new ThreadLocal<>();
    /**
     * The map reference is stored as given, so later changes the caller makes to it are visible to
     * readers on this thread.
     */
    private static final ThreadLocal<Map<String, String>> TENANT_VARIABLES = new ThreadLocal<>();
    private static final ThreadLocal<String> BIZ_IDENTIFIER_CODE = new ThreadLocal<>();
    private static final ThreadLocal<String> TENANT_ID = new ThreadLocal<>();
    private static final ThreadLocal<String> BIZ_ABILITY_ID = new ThreadLocal<>();

    public static String getScenarioCode() {
        return SCENARIO_CODE.get();
    }

    public static void setScenarioCode(String scenarioCode) {
        SCENARIO_CODE.set(scenarioCode);
    }

    public static String getTenantCode() {
        return TENANT_CODE.get();
    }

    public static void setTenantCode(String tenantCode) {
        TENANT_CODE.set(tenantCode);
    }

    public static String getBizAbilityCode() {
        return BIZ_ABILITY_CODE.get();
    }

    public static void setBizAbilityCode(String bizAbilityCode) {
        BIZ_ABILITY_CODE.set(bizAbilityCode);
    }

    public static Map<String, String> getTenantVariables() {
        return TENANT_VARIABLES.get();
    }

    public static void setTenantVariables(Map<String, String> tenantVariables) {
        TENANT_VARIABLES.set(tenantVariables);
    }

    public static String getBizIdentifierCode() {
        return BIZ_IDENTIFIER_CODE.get();
    }

    public static void setBizIdentifierCode(String bizIdentifierCode) {
        BIZ_IDENTIFIER_CODE.set(bizIdentifierCode);
    }

    public static String getTenantId() {
        return TENANT_ID.get();
    }

    public static void setTenantId(String tenantId) {
        TENANT_ID.set(tenantId);
    }

    public static String getBizAbilityId() {
        return BIZ_ABILITY_ID.get();
    }

    public static void setBizAbilityId(String bizAbilityId) {
        BIZ_ABILITY_ID.set(bizAbilityId);
    }
}
