/*
 * Test interface that declares the price.quote extension point implemented by TenantPriceExt.
 */
package com.ai.bmg.tenantjar;

import com.ai.bmg.common.extension.annotation.AIExtension;

public interface IPriceSV {

    @AIExtension(code = "price.quote")
    String quote(String item);
}
