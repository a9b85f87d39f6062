// Stand-in for the host service framework's CsfThreadTimeoutDecider: per-thread request state, written for this project.
package com.ai.appframe2.complex.service.csf;

/**
 * 记录当前线程是否为CSF请求处理线程，以及是否允许提交事务。
 * 默认：不是请求处理线程，允许提交。
 */
public final class CsfThreadTimeoutDecider {

    private static final ThreadLocal<Boolean> REQUEST_THREAD = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private static final ThreadLocal<Boolean> SHOULD_COMMIT = ThreadLocal.withInitial(() -> Boolean.TRUE);

    private CsfThreadTimeoutDecider() {
    }

    public static boolean isCsfRequestHandleThread() {
        return REQUEST_THREAD.get();
    }

    public static boolean shouldCommit() {
        return SHOULD_COMMIT.get();
    }

    /** 标记当前线程 */
    public static void setRequestHandleThread(boolean isRequestThread, boolean shouldCommit) {
        REQUEST_THREAD.set(isRequestThread);
        SHOULD_COMMIT.set(shouldCommit);
    }
}
