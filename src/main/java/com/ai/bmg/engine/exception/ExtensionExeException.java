/*
 * Checked exception for extension execution failures, whose message wraps the given text and,
 * optionally, the original error's text.
 */
package com.ai.bmg.engine.exception;

public class ExtensionExeException extends Exception {

	public ExtensionExeException(String exception,String originException) {
		super("扩展点执行异常。异常信息为："+exception+"。\n原异常信息为："+originException);

	}

	public ExtensionExeException(String exception) {
		super("扩展点执行异常。异常信息为："+exception+"。");
	}

}
