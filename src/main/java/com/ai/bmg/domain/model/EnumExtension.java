/*
 * Enum-type extension point: the list of enum values an implementation may choose from, with the
 * default flagged through EnumValue.isDefault.
 */
package com.ai.bmg.domain.model;

import java.util.List;

/**
 * 枚举扩展点：可选的枚举值列表。
 */
public class EnumExtension extends Extension {

    private List<EnumValue> enumValueList;

    public List<EnumValue> getEnumValueList() {
        return enumValueList;
    }

    public void setEnumValueList(List<EnumValue> enumValueList) {
        this.enumValueList = enumValueList;
    }
}
