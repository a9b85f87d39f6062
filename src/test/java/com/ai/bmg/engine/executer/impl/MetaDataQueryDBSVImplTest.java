/*
 * Reads extension points, implementations, tenant abilities and domain class lists through the
 * management-server source over a JSON data file. The tests cover each point type, the empty
 * results for unreleased or unmatched records, finding a tenant ability by tenant and ability ids,
 * a failing fetch, and how the proxy reacts when the domain class list changes. The data path is
 * kept so one test can point the source at a missing file and another can rewrite the file and
 * then restore it.
 */
package com.ai.bmg.engine.executer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.appframe2.service.ServiceFactory;
import com.ai.bmg.engine.bean.ExtensionImplementBean;
import com.ai.bmg.engine.bean.ExtensionPointBean;
import com.ai.bmg.engine.bean.TenantAbilityBean;
import com.ai.bmg.fixture.IOrderSV;
import com.ai.bmg.fixture.Recorder;
import com.ai.bmg.fixture.TestSupport;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The management-server source over src/test/resources/bmg-client-data.json; AIExtensioinExecuterTest runs
 * extension points end to end through it.
 */
class MetaDataQueryDBSVImplTest {

    private static Path data;

    /**
     * A new source for each test; each test starts as tenant1 with ids 1 and 1.
     */
    private final MetaDataQueryDBSVImpl source = new MetaDataQueryDBSVImpl();

    @BeforeAll
    static void setUp() throws Exception {
        data = TestSupport.useServerData();
    }

    @BeforeEach
    void tenant1() {
        TestSupport.context(null, "tenant1", "order", "1", "1", null);
    }

    @Test
    void extensionPointsOfEachKind() throws Exception {
        ExtensionPointBean point = source.getExtensionPoint("order.submit");
        assertEquals(1, point.getExtensionType());
        assertEquals("com.ai.bmg.fixture.OrderSVImpl", point.getDeFaultImplClass());
        assertEquals("submit", point.getMethodName());
        // Unlike the scanning source, this parameter string includes the parameter name after its
        // type.
        assertEquals("java.lang.String order", point.getParamString());
        // A found point reports isNullResult false, while an unknown code gives plain null rather
        // than an empty bean.
        assertEquals(false, point.getIsNullResult());

        point = source.getExtensionPoint("order.channel");
        assertEquals(2, point.getExtensionType());
        assertEquals("WEB", point.getDefaultValue());
        point = source.getExtensionPoint("order.notice");
        assertEquals(3, point.getExtensionType());
        assertEquals("please pay", point.getDefaultValue());
        assertNull(point.getParamString());
        assertNull(source.getExtensionPoint("no.such.code"));
    }

    @Test
    void implementationsOfEachKind() throws Exception {
        ExtensionImplementBean impl = source.getExtensionImplement("T1_A1_default", "order.submit");
        assertEquals(List.of("com.ai.bmg.fixture.TenantOrderExt", "beforeSubmit", "afterSubmit", "submit", "onFail", "1", "1"),
                List.of(impl.getExtensionImplClassName(), impl.getBeforeMethodName(), impl.getAfterMethodName(),
                        impl.getReplaceMethodName(), impl.getExceptionMethodName(), impl.getTenantId(), impl.getAbilityId()));
        // The upper-case ORDER.CHANNEL still finds tenant1's enum implementation.
        assertEquals("APP", source.getExtensionImplement("T1_A1_default", "ORDER.CHANNEL").getExtensionEnumCode());
        assertEquals("tenant notice", source.getExtensionImplement("T1_A1_default", "order.notice").getExtensionDocumentContent());

        impl = source.getExtensionImplement("T2_gold", "order.submit");
        // T2_gold's implementation is script content rather than a class, and it is still named as
        // a replace.
        assertEquals("return 'gold:' + order", impl.getScriptContent());
        assertEquals("submit", impl.getReplaceMethodName());
    }

    @Test
    void anUnreleasedTenantAbilityOrNoMatchGivesAnEmptyResult() throws Exception {
        // Unlike getExtensionPoint, these misses return a bean flagged isNullResult instead of
        // null. The three cases are an unreleased ability (T3), an unknown point and an unknown
        // identity code.
        assertTrue(source.getExtensionImplement("T3_A1_default", "order.channel").getIsNullResult());
        assertTrue(source.getExtensionImplement("T1_A1_default", "no.such.code").getIsNullResult());
        assertTrue(source.getExtensionImplement("nobody", "order.submit").getIsNullResult());
    }

    @Test
    void tenantAbilityByTenantAndAbilityIds() throws Exception {
        assertEquals("T1_A1_default", source.getTenantAbility().getBizIdentifyCode());

        TestSupport.context(null, "tenant2", "order", "2", "1", null);
        TenantAbilityBean ability = source.getTenantAbility();
        assertEquals("T2_A1_DEFAULT", ability.getBizIdentifyCode());
        // tenant2's ability carries its decision table as XML.
        assertTrue(ability.getDecisionXml().contains("<decision id=\"decision\""));

        TestSupport.context(null, "tenant9", "order", "9", "1", null);
        // Tenant id 9 has no ability record, so the lookup gives null.
        assertNull(source.getTenantAbility());
    }

    @Test
    void domainClassesAndAFailingCall() throws Exception {
        // Only domain order has classes; the unknown domain none adds nothing.
        assertEquals(List.of("com.ai.bmg.fixture.IOrderSV"), source.getBmgDomainClassList(List.of("order", "none")));
        // Pointing bmg.client.data at a missing file makes the fetch fail, and the result is an
        // empty list rather than an exception. The finally block restores the real path.
        System.setProperty("bmg.client.data", data + ".missing");
        try {
            assertEquals(List.of(), source.getBmgDomainClassList(List.of("order")));
        } finally {
            System.setProperty("bmg.client.data", data.toString());
        }
    }

    @Test
    void aListedDomainClassIsInterceptedUntilTheListIsFetchedAgain() throws Exception {
        IOrderSV orderSV = (IOrderSV) ServiceFactory.getService(IOrderSV.class.getName());
        // IOrderSV is on the domain list, so the tenant's before hook runs.
        assertEquals("query:d1", orderSV.query("d1"));
        assertTrue(Recorder.CALLS.contains("before:d1"));

        // Removes IOrderSV from the list, but d2 is still intercepted because the list is cached.
        TestSupport.replaceIn(data, "\"com.ai.bmg.fixture.IOrderSV\"", "\"com.ai.bmg.fixture.IOrderRuleSV\"");
        orderSV.query("d2");
        assertTrue(Recorder.CALLS.contains("before:d2"));
        // After the cache lifetime the list is fetched again. IOrderSV is no longer on it, so d3
        // goes straight to the target.
        Thread.sleep(600);
        orderSV.query("d3");
        assertTrue(Recorder.CALLS.contains("target:d3"));
        assertEquals(false, Recorder.CALLS.contains("before:d3"));
        // Puts IOrderSV back into the file for the other tests.
        TestSupport.replaceIn(data, "\"com.ai.bmg.fixture.IOrderRuleSV\"", "\"com.ai.bmg.fixture.IOrderSV\"");
    }
}
