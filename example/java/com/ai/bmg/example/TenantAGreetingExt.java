/*
 * Tenant tenantA's implementations of extension point greeting.hello under business identity
 * tenantA_greeting_default: a before hook that prints the name, an after hook that prints the
 * result, and a replacement that returns a tenantA welcome.
 */
package com.ai.bmg.example;

import com.ai.bmg.common.extension.annotation.AIExtensionImpl;

/**
 * 租户tenantA对问候扩展点的定制：前置、后置和替换方法
 */
public class TenantAGreetingExt {

    @AIExtensionImpl(busiIdeCode = "tenantA_greeting_default", extensionCode = "greeting.hello", implType = "before")
    public void beforeHello(String name) {
        System.out.println("tenantA before: " + name);
    }

    /**
     * Takes the result first, then the original argument.
     */
    @AIExtensionImpl(busiIdeCode = "tenantA_greeting_default", extensionCode = "greeting.hello", implType = "after")
    public void afterHello(String result, String name) {
        System.out.println("tenantA after: " + result);
    }

    @AIExtensionImpl(busiIdeCode = "tenantA_greeting_default", extensionCode = "greeting.hello", implType = "replace")
    public String hello(String name) {
        return "Welcome, " + name + " (tenantA)";
    }
}
