/*
 * Exercises the service proxy that ServiceFactory returns after annotation scanning over the
 * fixture package. The tests cover the order of interceptors around a call, a cached answer to a
 * repeated query, tenant before, after and replace implementations, how exceptions propagate, a
 * rejecting before-interceptor, and the rollback path for a CSF request thread. The proxy is
 * fetched once for all tests, and each test starts with an empty Recorder.CALLS under tenant T1
 * with ability A1.
 */
package com.ai.appframe2.complex.service.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ai.appframe2.complex.service.csf.CsfThreadTimeoutDecider;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.bmg.fixture.IOrderSV;
import com.ai.bmg.fixture.Recorder;
import com.ai.bmg.fixture.TestSupport;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The proxy that ServiceFactory hands out, with the annotation-scanning source over com.ai.bmg.fixture. */
class ExtProxyInvocationHandlerTest {

    private static IOrderSV orderSV;

    @BeforeAll
    static void setUp() throws Exception {
        // Scanning is configured before the service is fetched, so the proxy is created with the
        // scanned source already in place.
        TestSupport.antoScanner("packageName=com.ai.bmg.fixture");
        orderSV = (IOrderSV) ServiceFactory.getService(IOrderSV.class.getName());
    }

    @BeforeEach
    void reset() {
        Recorder.CALLS.clear();
        // Context arguments are scenario, tenant code, ability code, tenant id, ability id and
        // variables. T1 is the tenant that has fixture implementations.
        TestSupport.context(null, "T1", "A1", null, null, null);
    }

    @Test
    void interceptorsRunInOrderAroundTheCallAndTheCacheAnswersARepeatedCall() {
        assertEquals("query:q1", orderSV.query("q1"));
        // In the expected trace Recorder.before runs, then Before, then Second.before. The invoker
        // hooks run Recorder then Second on both sides of the target. The outer after hooks unwind
        // in reverse: After, the monitor, Second, then Recorder.
        assertEquals(List.of("Recorder.before", "Before", "Second.before", "Recorder.beforeInvoker",
                "Second.beforeInvoker", "target:q1", "Recorder.afterInvoker", "Second.afterInvoker", "After",
                "Monitor:query:q1", "Second.after", "Recorder.after"), Recorder.CALLS);

        Recorder.CALLS.clear();
        // The same argument comes back with the same result, but the target never runs, which
        // shows the answer came from the cache.
        assertEquals("query:q1", orderSV.query("q1"));
        assertEquals(false, Recorder.CALLS.contains("target:q1"));
    }

    @Test
    void tenantImplementationsRunBeforeAfterAndInPlaceOfTheTarget() {
        // The tenant's replace method takes the target's place. Its after hook receives both the
        // result and the original argument, as replaced:s1,s1 shows.
        assertEquals("replaced:s1", orderSV.submit("s1"));
        assertEquals(true, Recorder.CALLS.contains("before:s1"));
        assertEquals(true, Recorder.CALLS.contains("after:replaced:s1,s1"));
        assertEquals(false, Recorder.CALLS.contains("target:s1"));
    }

    @Test
    void aTenantWithoutImplementationsGetsThePlainCall() {
        // T2 has no implementations, so the target's own result comes back and no tenant hook
        // runs.
        TestSupport.context(null, "T2", "A1", null, null, null);
        assertEquals("submitted:s2", orderSV.submit("s2"));
        assertEquals(false, Recorder.CALLS.contains("before:s2"));
    }

    @Test
    void aTargetExceptionReachesTheCallerAsItsRootCauseAfterTheExceptionHandlers() {
        // The caller receives the target's own exception type rather than a wrapper, and all three
        // exception hooks have run before it arrives.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> orderSV.fail("f1"));
        assertEquals("boom:f1", e.getMessage());
        assertEquals(true, Recorder.CALLS.containsAll(List.of("exception:f1", "Second.exception", "Recorder.exception")));
    }

    @Test
    void aFailingBeforeInterceptorStopsTheCallAndOnlyEarlierAroundInterceptorsHearOfIt() {
        // The argument reject makes a before interceptor throw. Only Recorder, whose before hook
        // had already run, hears of it, and the target never runs.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> orderSV.query("reject"));
        assertEquals("rejected", e.getMessage());
        assertEquals(List.of("Recorder.before", "Recorder.exception"), Recorder.CALLS);
    }

    @Test
    void aCsfRequestThreadMarkedNotToCommitEndsInRollback() {
        // Marks this thread as a request-handling thread that must not commit. The finally block
        // restores false, true so later tests run normally.
        CsfThreadTimeoutDecider.setRequestHandleThread(true, false);
        try {
            RuntimeException e = assertThrows(RuntimeException.class, () -> orderSV.query("c1"));
            assertEquals("CSF请求处理线程已标记不提交，回滚事务：com.ai.bmg.fixture.OrderSVImpl.query", e.getMessage());
        } finally {
            CsfThreadTimeoutDecider.setRequestHandleThread(false, true);
        }
    }
}
