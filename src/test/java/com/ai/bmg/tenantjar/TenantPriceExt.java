/*
 * Replacement implementation of price.quote for T9_A9_default; for example, quote("pen") returns
 * "jar:pen".
 */
package com.ai.bmg.tenantjar;

import com.ai.bmg.common.extension.annotation.AIExtensionImpl;

public class TenantPriceExt {

    @AIExtensionImpl(busiIdeCode = "T9_A9_default", extensionCode = "price.quote", implType = "replace")
    public String quote(String item) {
        return "jar:" + item;
    }
}
