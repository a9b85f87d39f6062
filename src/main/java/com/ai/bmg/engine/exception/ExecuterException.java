/*
 * Checked exception type that also holds the executor's shared error message constants.
 */
package com.ai.bmg.engine.exception;

/**
 * 扩展点执行器的异常信息。
 */
public class ExecuterException extends Exception {

	public static final String tenantAbilityExtensionNotFound = "加载租户能力扩展点实现失败";

	public static final String exceptionNotFound = "未找到扩展点实现对应的扩展点定义";

}
