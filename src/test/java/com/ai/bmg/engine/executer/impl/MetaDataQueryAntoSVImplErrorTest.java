/*
 * Covers two failure paths of the annotation-scanning source. An implementation whose extension
 * point cannot be found makes class initialisation fail, and with no scan setting every lookup is
 * null.
 */
package com.ai.bmg.engine.executer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ai.bmg.engine.exception.ExecuterException;
import com.ai.bmg.fixture.TestSupport;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;

class MetaDataQueryAntoSVImplErrorTest {

    @Test
    void anImplementationWithoutItsExtensionPointStopsClassLoading() throws Exception {
        TestSupport.antoScanner("packageName=com.ai.bmg.orphan");
        // Rebuilds the test classpath as URLs for a separate class loader.
        String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[entries.length];
        for (int i = 0; i < entries.length; i++) {
            urls[i] = new File(entries[i]).toURI().toURL();
        }
        // a loader of its own, so that the class initialises here and not in the other test
        try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            // Passing true for initialise runs the static initialiser inside this loader. The
            // ExecuterException it throws arrives as the cause of ExceptionInInitializerError.
            ExceptionInInitializerError e = assertThrows(ExceptionInInitializerError.class,
                    () -> Class.forName(MetaDataQueryAntoSVImpl.class.getName(), true, loader));
            // The message must equal the tenantAbilityExtensionNotFound constant exactly.
            assertEquals(ExecuterException.tenantAbilityExtensionNotFound, e.getCause().getMessage());
        }
    }

    @Test
    void withoutAPropertiesFileEveryLookupIsNull() throws Exception {
        // With a null setting the scanner has nothing to scan, so both lookups below find nothing
        // and return null.
        TestSupport.antoScanner(null);
        MetaDataQueryAntoSVImpl source = new MetaDataQueryAntoSVImpl();
        assertNull(source.getExtensionImplement("T1_A1_default", "order.submit"));
        assertNull(source.getExtensionPoint("order.submit"));
    }
}
