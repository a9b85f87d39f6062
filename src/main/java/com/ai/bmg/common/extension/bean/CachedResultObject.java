/*
 * Base of the cached metadata beans. Each instance stamps its creation time in milliseconds and
 * counts as a null result until setHasResult or setIsNullResult(false) marks it as found.
 */
package com.ai.bmg.common.extension.bean;

/**
 * 缓存结果对象的基类：记录创建时间，并标识查询是否有结果（未调用setHasResult()之前视为空结果）。
 */
public class CachedResultObject {

    /**
     * 对象创建（放入缓存）的时间
     */
    private long cachedTime = System.currentTimeMillis();

    /**
     * 是否为空结果
     */
    private boolean isNullResult = true;

    /**
     * 自对象创建以来经过的毫秒数
     */
    public long calcCachedDuration() {
        // For example, an object stamped at 1000 and checked at 4500 reports 3500; setCachedTime
        // moves the base.
        return System.currentTimeMillis() - cachedTime;
    }

    public Object returnActualObject() {
        return this;
    }

    public void setHasResult() {
        this.isNullResult = false;
    }

    public boolean getIsNullResult() {
        return isNullResult;
    }

    public void setIsNullResult(boolean isNullResult) {
        this.isNullResult = isNullResult;
    }

    public long getCachedTime() {
        return cachedTime;
    }

    public void setCachedTime(long cachedTime) {
        this.cachedTime = cachedTime;
    }
}
