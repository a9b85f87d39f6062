/*
 * Checks that naming a jar file, rather than a package, makes the scanner read that jar and
 * nothing outside it.
 */
package com.ai.bmg.engine.executer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ai.bmg.engine.executer.AIExtensioinExecuter;
import com.ai.bmg.fixture.TestSupport;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The annotation-scanning source over a jar named in fileName (the build's *-tenant.jar on the test classpath). */
class MetaDataQueryAntoSVImplJarTest {

    @Test
    void theNamedJarIsFoundOnTheClasspathAndScanned() throws Exception {
        // Takes the first classpath entry ending in -tenant.jar and keeps only its file name; get
        // throws if there is no such entry.
        String jar = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> entry.endsWith("-tenant.jar")).map(entry -> new File(entry).getName()).findFirst().get();
        TestSupport.antoScanner("fileName=" + jar);

        TestSupport.context(null, "T9", "A9", null, null, null);
        assertEquals("jar:p", AIExtensioinExecuter.execute("price.quote", "p"));
        // The fixture package is outside the jar, so T1's implementation is not found.
        assertNull(new MetaDataQueryAntoSVImpl().getExtensionImplement("T1_A1_default", "order.submit"));
    }
}
