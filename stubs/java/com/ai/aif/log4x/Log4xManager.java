// Stand-in for the outside tracing library's Log4xManager: traces are only logged, written for this project.
package com.ai.aif.log4x;

import com.ai.aif.log4x.message.format.Trace;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 调用跟踪：每个线程记住当前的 Trace 与开始时间，结束时写日志。
 */
public final class Log4xManager {
    private static final Log log = LogFactory.getLog(Log4xManager.class);

    private static final Log4xManager INSTANCE = new Log4xManager();

    private final ThreadLocal<Trace> currentTrace = new ThreadLocal<>();

    private final ThreadLocal<Long> startTime = new ThreadLocal<>();

    private Log4xManager() {
    }

    public static Log4xManager client() {
        return INSTANCE;
    }

    public Trace getTrace() {
        return new Trace();
    }

    public void startTrace(Trace trace) {
        currentTrace.set(trace);
        startTime.set(System.currentTimeMillis());
    }

    public void finishTrace(boolean success) {
        Trace trace = currentTrace.get();
        Long start = startTime.get();
        currentTrace.remove();
        startTime.remove();
        if (trace == null) {
            log.warn("finishTrace: 当前线程没有已开始的 Trace");
            return;
        }
        long elapsed = start == null ? 0L : System.currentTimeMillis() - start;
        String message = "Trace[callType=" + trace.getCallType() + ", serviceName=" + trace.getServiceName()
                + ", data=" + trace.getData() + "] " + (success ? "成功" : "失败") + ", 耗时 " + elapsed + " ms";
        if (success) {
            log.info(message, trace.getThrowable());
        } else {
            log.error(message, trace.getThrowable());
        }
    }
}
