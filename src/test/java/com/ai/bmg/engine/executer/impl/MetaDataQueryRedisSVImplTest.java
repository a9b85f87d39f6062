/*
 * Starts a throwaway redis-server on a free local port, points the Redis helper and the
 * metadata-source choice at it through system properties, and seeds records with redis-cli before
 * any test runs. The tests run extension points and code matching end to end on those records,
 * then read them back directly through the Redis source, including absent keys. The server writes
 * no data to disk and is stopped after all tests.
 */
package com.ai.bmg.engine.executer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ai.bmg.engine.bean.ExtensionImplementBean;
import com.ai.bmg.engine.bean.ExtensionPointBean;
import com.ai.bmg.engine.executer.AIExtensioinExecuter;
import com.ai.bmg.engine.executer.ExtensionMetadataHelper;
import com.ai.bmg.engine.executer.interfaces.IMetaDataQuerySV;
import com.ai.bmg.fixture.TestSupport;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ProcessBuilder.Redirect;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Redis source against a redis-server started here on 127.0.0.1, loaded with redis-cli. */
class MetaDataQueryRedisSVImplTest {

    private static Process redis;

    private static String port;

    private final MetaDataQueryRedisSVImpl source = new MetaDataQueryRedisSVImpl();

    @BeforeAll
    static void startRedis() throws Exception {
        // Opening and closing a socket on port 0 gives a port number the system reports as free.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = String.valueOf(socket.getLocalPort());
        }
        // An empty --save and --appendonly no keep the server from writing data files.
        redis = new ProcessBuilder("redis-server", "--port", port, "--bind", "127.0.0.1", "--save", "", "--appendonly", "no")
                .redirectOutput(Redirect.DISCARD).start();
        // Polls ping every 100 ms, up to 50 tries or about five seconds, until redis-cli exits
        // with 0.
        for (int i = 0; i < 50 && redisCli("ping") != 0; i++) {
            Thread.sleep(100);
        }
        // This has to be set before RedisTemplateHelper is first loaded, because its pool reads
        // the port only once.
        System.setProperty("com.ai.bmg.redis.port", port);
        // Selects the Redis source by naming it under the interface's class name.
        System.setProperty(IMetaDataQuerySV.class.getName(), MetaDataQueryRedisSVImpl.class.getName());

        // Reuses the decision table of the second tenant ability in the JSON data, so S1 with gold
        // matches the way tenant2 does.
        String decision = new ObjectMapper().readTree(TestSupport.class.getResource("/bmg-client-data.json"))
                .path("tenantAbilities").get(1).path("decisionContent").asText();
        redisCli("set", "bmg:extension:order.submit", "{\"extensionCode\":\"order.submit\",\"extensionType\":1,"
                + "\"extensionClassName\":\"com.ai.bmg.fixture.IOrderSV\",\"methodName\":\"submit\",\"paramString\":\"java.lang.String\","
                + "\"deFaultImplClass\":\"com.ai.bmg.fixture.OrderSVImpl\",\"defaultValue\":\"none\"}");
        redisCli("set", "bmg:extension:order.channel", "{\"extensionCode\":\"order.channel\",\"extensionType\":2,\"defaultValue\":\"WEB\"}");
        redisCli("set", "bmg:impl:R1_default:order.submit", "{\"extensionImplClassName\":\"com.ai.bmg.fixture.TenantOrderExt\","
                + "\"beforeMethodName\":\"beforeSubmit\",\"replaceMethodName\":\"submit\"}");
        redisCli("set", "bmg:impl:R1_default:order.channel", "{\"extensionEnumCode\":\"APP\"}");
        // An empty scenario part, which is the key that lookups without a scenario build.
        redisCli("set", "bmg:tenant-ability::tenantR:order", "{\"tenantCode\":\"tenantR\",\"bizIdentifyCode\":\"R1_default\"}");
        // The scenario S1 record holds only a decision table and no stored code.
        redisCli("set", "bmg:tenant-ability:S1:tenantR:order", new ObjectMapper().writeValueAsString(Map.of("decisionXml", decision)));
        // rpush keeps insertion order, and B is pushed into two domains.
        redisCli("rpush", "bmg:domain:order:classes", "A", "B");
        redisCli("rpush", "bmg:domain:rule:classes", "B");
    }

    @AfterAll
    static void stopRedis() {
        redis.destroy();
    }

    private static int redisCli(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("redis-cli", "-h", "127.0.0.1", "-p", port));
        command.addAll(List.of(args));
        // Returns redis-cli's exit code; its output and errors are discarded.
        return new ProcessBuilder(command).redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start().waitFor();
    }

    @Test
    void executeAndMatchBizCodeRunOnTheStoredRecords() throws Exception {
        // No ids are given, because this source finds abilities by codes.
        TestSupport.context(null, "tenantR", "order", null, null, null);
        assertEquals("replaced:x", AIExtensioinExecuter.execute("order.submit", "x"));
        assertEquals("APP", AIExtensioinExecuter.execute("order.channel"));

        TestSupport.context("S1", "tenantR", "order", null, null, Map.of("level", "gold"));
        // Scenario S1 with level gold runs the copied decision table to produce T2_gold.
        assertEquals("T2_gold", ExtensionMetadataHelper.matchBizCode());
    }

    @Test
    void storedRecordsComeBackWithEveryPropertyAndMissingOnesAsNull() throws Exception {
        ExtensionPointBean point = source.getExtensionPoint("order.submit");
        // Every field set in the stored JSON comes back, and isNullResult is false.
        assertEquals(List.of(false, 1, "com.ai.bmg.fixture.IOrderSV", "submit", "java.lang.String", "com.ai.bmg.fixture.OrderSVImpl", "none"),
                List.of(point.getIsNullResult(), point.getExtensionType(), point.getExtensionClassName(), point.getMethodName(),
                        point.getParamString(), point.getDeFaultImplClass(), point.getDefaultValue()));
        // A missing key gives null here.
        assertNull(source.getExtensionPoint("no.such.code"));

        ExtensionImplementBean impl = source.getExtensionImplement("R1_default", "order.submit");
        assertEquals(List.of(true, "com.ai.bmg.fixture.TenantOrderExt", "beforeSubmit", "submit"),
                List.of(impl.isCustom(), impl.getExtensionImplClassName(), impl.getBeforeMethodName(), impl.getReplaceMethodName()));
        // An unknown implementation also gives null, unlike the management-server source, which
        // returns a bean flagged isNullResult.
        assertNull(source.getExtensionImplement("R1_default", "no.such.code"));

        TestSupport.context(null, "tenantR", "order", null, null, null);
        assertEquals("R1_default", source.getTenantAbility().getBizIdentifyCode());
        TestSupport.context(null, "nobody", "order", null, null, null);
        assertNull(source.getTenantAbility());

        // The lists are joined in the order of the domains, and B appears twice because nothing
        // removes duplicates.
        assertEquals(List.of("A", "B", "B"), source.getBmgDomainClassList(List.of("order", "rule")));
    }
}
