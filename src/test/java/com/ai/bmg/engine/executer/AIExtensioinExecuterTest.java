/*
 * Runs extension points by code and matches business identity codes with the management-server
 * source, which reads a JSON data file that TestSupport.useServerData sets up. Each test starts as
 * tenant1 with ability order and ids 1 and 1, and switches to tenant9 to reach the point defaults
 * and the default implementation. The last test is forced to run last by its order; it edits the
 * data file and shows cached results surviving until their lifetime passes.
 */
package com.ai.bmg.engine.executer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ai.bmg.fixture.TestSupport;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Runs extension points by code with the management server's records (src/test/resources/bmg-client-data.json). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AIExtensioinExecuterTest {

    private static Path data;

    @BeforeAll
    static void setUp() throws Exception {
        // The path is kept so the final test can rewrite the same file.
        data = TestSupport.useServerData();
    }

    @BeforeEach
    void tenant1() {
        TestSupport.context(null, "tenant1", "order", "1", "1", null);
    }

    @Test
    void executeRunsTheTenantsClassImplementation() throws Exception {
        // tenant1 has a class implementation whose replace method answers in place of the default
        // one.
        assertEquals("replaced:x", AIExtensioinExecuter.execute("order.submit", "x"));
    }

    @Test
    void matchBizCodeGivesTheTenantAbilitysCode() throws Exception {
        assertEquals("T1_A1_default", ExtensionMetadataHelper.matchBizCode());
    }

    @Test
    void enumAndTextComeFromTheTenantElseFromTheExtensionPoint() throws Exception {
        // tenant1's own enum code and text win over the point defaults, WEB and please pay, which
        // tenant9 gets below.
        assertEquals("APP", AIExtensioinExecuter.execute("order.channel"));
        assertEquals("tenant notice", AIExtensioinExecuter.execute("order.notice"));

        TestSupport.context(null, "tenant9", "order", "9", "1", null);
        assertEquals("WEB", AIExtensioinExecuter.execute("order.channel"));
        assertEquals("please pay", AIExtensioinExecuter.execute("order.notice"));
    }

    @Test
    void withoutATenantImplementationTheDefaultImplementationRuns() throws Exception {
        TestSupport.context(null, "tenant9", "order", "9", "1", null);
        // tenant9 has no implementation, so the point's default implementation class answers.
        assertEquals("submitted:x", AIExtensioinExecuter.execute("order.submit", "x"));
    }

    @Test
    void anUnknownExtensionCodeGivesNull() throws Exception {
        // An unknown code is not an error: execute returns null.
        assertNull(AIExtensioinExecuter.execute("no.such.code"));
    }

    @Test
    void aDecisionTableMapsTheTenantVariablesToTheCode() throws Exception {
        // tenant2's ability has a decision table, and the variable level=gold selects T2_gold.
        TestSupport.context(null, "tenant2", "order", "2", "1", Map.of("level", "gold"));
        assertEquals("T2_gold", ExtensionMetadataHelper.matchBizCode());
    }

    @Test
    void withoutCodeOrTableTheDefaultCodeIsBuilt() throws Exception {
        TestSupport.context("S1", "tenant9", "order", "9", "1", null);
        // With no stored code and no table, the code is built as scenario_tenant_ability_default.
        // The blank scenario is dropped in the second case, which gives tenant9_order_default.
        assertEquals("S1_tenant9_order_default", ExtensionMetadataHelper.matchBizCode());
        TestSupport.context(" ", "tenant9", "order", "9", "1", null);
        assertEquals("tenant9_order_default", ExtensionMetadataHelper.matchBizCode());
    }

    @Test
    @Order(Integer.MAX_VALUE) // rewrites the data
    void resultsAreReusedWithinTheValidDurationAndFetchedAgainAfterIt() throws Exception {
        assertEquals("T1_A1_default", ExtensionMetadataHelper.matchBizCode());
        assertEquals("APP", AIExtensioinExecuter.execute("order.channel"));
        TestSupport.context(null, "tenant9", "order", "9", "1", null);
        assertEquals("WEB", AIExtensioinExecuter.execute("order.channel"));

        // These three edits rewrite the stored code, tenant1's enum and the point default. The
        // reads straight after must still give the old answers, because those come from the cache.
        TestSupport.replaceIn(data, "T1_A1_vip", "T1_A1_vip_default");
        TestSupport.replaceIn(data, "\"enumCode\": \"APP\"", "\"enumCode\": \"BOX\"");
        TestSupport.replaceIn(data, "\"code\": \"WEB\"", "\"code\": \"FAX\"");
        // tenant9 still sees WEB rather than FAX, because the cached point is reused.
        assertEquals("WEB", AIExtensioinExecuter.execute("order.channel"));
        tenant1();
        assertEquals("T1_A1_default", ExtensionMetadataHelper.matchBizCode());
        assertEquals("APP", AIExtensioinExecuter.execute("order.channel"));

        // Waits past the cache lifetime, which has to be under 600 ms for this to pass. After the
        // wait, the new code and the new default are fetched.
        Thread.sleep(600);
        assertEquals("T1_A1_vip_default", ExtensionMetadataHelper.matchBizCode());
        TestSupport.context(null, "tenant9", "order", "9", "1", null);
        assertEquals("FAX", AIExtensioinExecuter.execute("order.channel"));
    }
}
