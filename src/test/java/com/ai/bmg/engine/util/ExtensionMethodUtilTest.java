/*
 * Tests that ExtensionMethodUtil.getClassMethod finds a public Method from a class and a text of
 * parameter types. The class can be given as a Class or as a name. The parameter text can be a
 * declaration list with parameter names, a bare comma list, an empty string, or null. A type name
 * without its package makes the lookup throw ClassNotFoundException. A type list that matches no
 * overload makes it throw NoSuchMethodException.
 */
package com.ai.bmg.engine.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ExtensionMethodUtilTest {

    /**
     * Only the signatures are looked up, so the bodies stay empty.
     */
    public static class Target {
        public void all(boolean a, byte b, short c, char d, int e, float f, long g, double h, String name) {
        }

        public void typed(long id, Map<String, String> values) {
        }
    }

    @Test
    void parameterTextResolvesToThePublicMethod() throws Exception {
        // Covers all eight primitive names and a fully qualified class, with a parameter name
        // after each type that the lookup must skip.
        assertEquals(Target.class.getMethod("all", boolean.class, byte.class, short.class, char.class, int.class,
                float.class, long.class, double.class, String.class),
                ExtensionMethodUtil.getClassMethod(Target.class, "all",
                        "boolean a, byte b, short c, char d, int e, float f, long g, double h, java.lang.String name"));
        // The generic Map parameter is matched by its raw class, and the class is passed by name
        // here.
        assertEquals(Target.class.getMethod("typed", long.class, Map.class),
                ExtensionMethodUtil.getClassMethod(Target.class.getName(), "typed", "long,java.util.Map"));
        // An empty parameter text and a null one both select the no-argument overload.
        assertEquals(String.class.getMethod("length"), ExtensionMethodUtil.getClassMethod("java.lang.String", "length", ""));
        assertEquals(String.class.getMethod("length"), ExtensionMethodUtil.getClassMethod(String.class, "length", null));
    }

    @Test
    void anUnqualifiedTypeOrAWrongMethodFails() {
        // "Map" has no package, so resolving the type fails before any method lookup.
        assertThrows(ClassNotFoundException.class, () -> ExtensionMethodUtil.getClassMethod(Target.class, "typed", "long,Map"));
        // Every type resolves, but typed has no single-long overload.
        assertThrows(NoSuchMethodException.class, () -> ExtensionMethodUtil.getClassMethod(Target.class, "typed", "long"));
    }
}
