/*
 * Throws a RuntimeException with the message and, in the second form, the cause; neither method
 * returns normally.
 */
package com.ai.bmg.common.exception;

/**
 * 扩展点异常工具：以非受检异常抛出。
 */
public class AIExtensionExceptionUtils {

    public static void throwException(String message) {
        throw new RuntimeException(message);
    }

    public static void throwException(String message, Exception cause) {
        throw new RuntimeException(message, cause);
    }
}
