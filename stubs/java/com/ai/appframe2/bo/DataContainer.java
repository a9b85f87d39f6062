// Stand-in for the host service framework's DataContainer (business object values), written for this project.
package com.ai.appframe2.bo;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据容器：原始值加上新设置的值。
 */
public class DataContainer {

    // 原始值（初始为空）
    private final Map<String, Object> oldProperties = new HashMap<>();

    // 新设置的值
    private final Map<String, Object> newProperties = new HashMap<>();

    public DataContainer() {
    }

    /** 新值的可修改映射 */
    public Map<String, Object> getNewProperties() {
        return newProperties;
    }

    /** 当前值：原始值被新值覆盖后的新映射 */
    public Map<String, Object> getProperties() {
        Map<String, Object> result = new HashMap<>(oldProperties);
        result.putAll(newProperties);
        return result;
    }
}
