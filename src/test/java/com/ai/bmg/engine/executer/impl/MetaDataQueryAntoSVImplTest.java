/*
 * Tests the annotation-scanning source set up with two packages at once: a folder package and a
 * package that is also in a jar. It runs both tenants' implementations through the executer,
 * inspects the merged implementation bean and the points built for all three point types, and
 * shows how the business identity code is chosen.
 */
package com.ai.bmg.engine.executer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ai.bmg.common.BmgContext;
import com.ai.bmg.engine.bean.ExtensionImplementBean;
import com.ai.bmg.engine.bean.ExtensionPointBean;
import com.ai.bmg.engine.executer.AIExtensioinExecuter;
import com.ai.bmg.fixture.IOrderSV;
import com.ai.bmg.fixture.TenantOrderExt;
import com.ai.bmg.fixture.TestSupport;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The annotation-scanning source (service.properties) over a folder package and a package that is also in a jar. */
class MetaDataQueryAntoSVImplTest {

    /**
     * A fresh source for each test instance; scanning is configured once in setUp.
     */
    private final MetaDataQueryAntoSVImpl source = new MetaDataQueryAntoSVImpl();

    @BeforeAll
    static void setUp() throws Exception {
        // Package names are comma-separated, and these tests pass with a space after the comma.
        TestSupport.antoScanner("packageName=com.ai.bmg.fixture, com.ai.bmg.tenantjar");
    }

    @Test
    void executeRunsTheScannedTenantImplementations() throws Exception {
        TestSupport.context(null, "T1", "A1", null, null, null);
        assertEquals("replaced:x", AIExtensioinExecuter.execute("order.submit", "x"));
        TestSupport.context(null, "T9", "A9", null, null, null);
        assertEquals("jar:p", AIExtensioinExecuter.execute("price.quote", "p"));
    }

    @Test
    void implementationsAreMergedAndPointsBuiltFromTheAnnotations() throws Exception {
        ExtensionImplementBean impl = source.getExtensionImplement("T1_A1_default", "order.submit");
        // Each scanned ExtensionImplBean carries only one method name, so the three names here
        // were merged from several scans into one bean marked custom.
        assertEquals(List.of(true, TenantOrderExt.class, "beforeSubmit", "afterSubmit", "submit"),
                List.of(impl.isCustom(), impl.getExtensionImplClass(), impl.getBeforeMethodName(),
                        impl.getAfterMethodName(), impl.getReplaceMethodName()));

        ExtensionPointBean point = source.getExtensionPoint("order.submit");
        // Type 1 is the class kind, and paramString holds only the parameter type name.
        assertEquals(List.of(1, IOrderSV.class, "submit", "java.lang.String"), List.of(point.getExtensionType(),
                point.getExtensionClass(), point.getMethodName(), point.getParamString()));
        point = source.getExtensionPoint("order.channel");
        // The enum point's default is WEB and the text point's default is please pay.
        assertEquals(List.of(2, "WEB"), List.of(point.getExtensionType(), point.getDefaultValue()));
        point = source.getExtensionPoint("order.notice");
        assertEquals(List.of(3, "please pay"), List.of(point.getExtensionType(), point.getDefaultValue()));
    }

    @Test
    void tenantAbilityTakesTheContextsCodeElseTheDefaultCode() throws Exception {
        TestSupport.context(null, "T1", "A1", null, null, null);
        assertEquals("T1_A1_default", source.getTenantAbility().getBizIdentifyCode());
        // A code set on BmgContext overrides the built default. It is cleared afterwards so other
        // tests see the default again.
        BmgContext.setBizIdentifierCode("T1_vip");
        assertEquals("T1_vip", source.getTenantAbility().getBizIdentifyCode());
        BmgContext.setBizIdentifierCode(null);
    }
}
