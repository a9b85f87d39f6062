package com.ai.bmg.engine.bean;

import com.ai.bmg.common.extension.bean.SimpleExtensionImplementBean;

/**
 * Engine-side extension implementation, carrying the resolved implementation class and the domain
 * extension point it belongs to.
 */
public class ExtensionImplementBean extends SimpleExtensionImplementBean {
	/**
	 * 是否是用户自定义的扩展点实现实例
	 */
	private boolean isCustom = false;

	/**
	 * 扩展点实现类
	 */
	private Class extensionImplClass;

	/**
	 * 领域扩展点对象
	 */
	private ExtensionPointBean extensionPointBean;

	/**
	 * @return the isCustom
	 */
	public boolean isCustom() {
		return isCustom;
	}

	/**
	 * @return the extensionImplClass
	 */
	public Class getExtensionImplClass() {
		return extensionImplClass;
	}

	/**
	 * @return the extensionPointBean
	 */
	public ExtensionPointBean getExtensionPointBean() {
		return extensionPointBean;
	}

	/**
	 * @param isCustom the isCustom to set
	 */
	@Override
	public void setCustom(boolean isCustom) {
		this.isCustom = isCustom;
	}

	/**
	 * @param extensionImplClass the extensionImplClass to set
	 */
	public void setExtensionImplClass(Class extensionImplClass) {
		this.extensionImplClass = extensionImplClass;
	}

	/**
	 * @param extensionPointBean the extensionPointBean to set
	 */
	public void setExtensionPointBean(ExtensionPointBean extensionPointBean) {
		this.extensionPointBean = extensionPointBean;
	}
	
}
