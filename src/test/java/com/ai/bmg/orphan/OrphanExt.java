package com.ai.bmg.orphan;

import com.ai.bmg.common.extension.annotation.AIExtensionImpl;

/** Implements an extension code that no scanned @AIExtension declares. */
public class OrphanExt {

    /**
     * Only extensionCode is unmatched; the other attributes take ordinary values.
     */
    @AIExtensionImpl(busiIdeCode = "T1_A1_default", extensionCode = "no.such.point", implType = "replace")
    public String run() {
        return "orphan";
    }
}
