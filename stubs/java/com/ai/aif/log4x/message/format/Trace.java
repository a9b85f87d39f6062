// Stand-in for the outside tracing library's Trace, written for this project.
package com.ai.aif.log4x.message.format;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次调用的跟踪信息。
 */
public class Trace {

    private String callType;

    private String serviceName;

    private final Map<String, String> data = new LinkedHashMap<>();

    private Throwable throwable;

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void addData(String key, String value) {
        data.put(key, value);
    }

    /** 附加数据（只读视图） */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
