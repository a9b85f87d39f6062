package com.ai.bmg.engine.bean;

import com.ai.bmg.common.extension.bean.SimpleExtensionPointBean;

import java.lang.reflect.Method;

/**
 * Engine-side extension point, carrying the classes and method resolved from the names held by
 * the parent.
 */
public class ExtensionPointBean extends SimpleExtensionPointBean {
	/**
	 * 扩展点所在类
	 */
	private Class extensionClass;

	/**
	 * 扩展点默认实现类
	 */
	private Class defaultImplClass;

	/**
	 * 扩展点方法
	 */
	private Method extensionMethod;

	/**
	 * The resolved Class objects are kept apart from the inherited name strings. Change both
	 * together so they stay in step.
	 */
	public Class getExtensionClass() {
		return extensionClass;
	}

	public void setExtensionClass(Class extensionClass) {
		this.extensionClass = extensionClass;
	}

	public Class getDefaultImplClass() {
		return defaultImplClass;
	}

	public void setDefaultImplClass(Class defaultImplClass) {
		this.defaultImplClass = defaultImplClass;
	}

	/**
	 * Must agree with methodName and paramString in the parent, because overloads differ only by
	 * their parameter types.
	 */
	public Method getExtensionMethod() {
		return extensionMethod;
	}

	public void setExtensionMethod(Method extensionMethod) {
		this.extensionMethod = extensionMethod;
	}
}
