/*
 * Resolves an extension code to a result for the current business identity, preferring a tenant
 * implementation and falling back to the domain extension point's defaults. The point's type then
 * decides the result: 1 invokes the implementation method reflectively, 2 returns the enumeration
 * code, 3 returns the document content, and any other value gives null.
 */
package com.ai.bmg.engine.executer;

import com.ai.bmg.engine.bean.ExtensionImplementBean;
import com.ai.bmg.engine.bean.ExtensionPointBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AIExtensioinExecuter {
	private static final Log log = LogFactory.getLog(AIExtensioinExecuter.class);

	/**
	 * 根据扩展点编码执行扩展点
	 * @param extensionCode
	 *            扩展点编码
	 * @param businessParas
	 *            业务参数泛型（0...n个）
	 * @return 业务对象泛型
	 */
	public static <L, R> R execute(String extensionCode, L... businessParas) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("定制点执行器：准备执行定制点方法...");
			log.debug("定制点执行器：首先获取业务身份编码...");
		}
		// The business identity code keys the tenant lookup that follows.
		String bizIdentifyCode = ExtensionMetadataHelper.matchBizCode();
		
		//查询租户定制点信息
		ExtensionImplementBean extensionImplementBean = ExtensionMetadataHelper
				.inquiryBizIdentifyCodeExtensionPoint(bizIdentifyCode, extensionCode);
		if (extensionImplementBean == null) {
			if (log.isDebugEnabled()) {
				log.debug("定制点执行器：根据业务身份<" + bizIdentifyCode + ">和定制点编码<" + extensionCode
						+ ">查询租户定制点实现类对象为空，准备查找领域定制点默认数据!");
			}
			// The fallback bean is marked not custom, so doExecute will use the point's default
			// implementation class.
			extensionImplementBean = new ExtensionImplementBean();
			extensionImplementBean.setCustom(Boolean.FALSE);
			ExtensionPointBean extensionPointBean = ExtensionMetadataHelper
					.getDomainExtensionPoint(extensionCode);
			if (null == extensionPointBean) {
				log.error("定制点执行器：根据定制点编码<" + extensionCode + ">查询领域定制点对象为空，直接返回null!");
				return null;
			}
			extensionImplementBean.setExtensionPointBean(extensionPointBean);
			extensionImplementBean.setExtensionEnumCode(extensionPointBean.getExtensionEnumCode());
			extensionImplementBean.setExtensionDocumentContent(extensionPointBean
					.getExtensionDocumentContent());
		}
		
		// For example, a point with type 2 and enumeration code E1 makes execute return E1 without
		// instantiating any class.
		Integer extensionType = extensionImplementBean.getExtensionPointBean().getExtensionType();
		if(extensionType.intValue()==1){
			return doExecute(extensionImplementBean, businessParas);
		}else if(extensionType.intValue()==2){
			if(extensionImplementBean!=null)
				return (R) extensionImplementBean.getExtensionEnumCode();
			else
				return null;
		}else if(extensionType.intValue()==3){
			if(extensionImplementBean!=null)
				return (R) extensionImplementBean.getExtensionDocumentContent();
			else
				return null;
			
		}
		return null;
	}

	/**
	 * Prefers the custom implementation class and falls back to the point's default class when the
	 * bean is not custom or has none; a new instance is created on each call.
	 */
	private static <L, R> R doExecute(ExtensionImplementBean extensionImplement, L... businessParas)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		Object object = null;
		Class exeClass = null;
		if (extensionImplement.isCustom()) {
			exeClass = extensionImplement.getExtensionImplClass();
		}

		if (null == exeClass) {
			exeClass = extensionImplement.getExtensionPointBean().getDefaultImplClass();
		}

		if (null != exeClass) {
			Object exeInstance = exeClass.newInstance();
			Method extensionMethod = extensionImplement.getExtensionPointBean()
					.getExtensionMethod();
			if (null != extensionMethod) {
				Class[] parameterTypes = extensionMethod.getParameterTypes();
				// getMethod finds only public methods, including inherited ones, with the point
				// method's exact name and parameter types, throwing NoSuchMethodException
				// otherwise.
				Method exeMethod = exeClass.getMethod(extensionMethod.getName(), parameterTypes);
				// The parameters array is passed as the whole argument list, so its length must
				// match the method's parameter count.
				object = exeMethod.invoke(exeInstance, businessParas);
				if (null != object) {
					return (R) object;
				}

			}
		}
		// Null is returned when there is no class, no extension method, or the method itself
		// returned null.
		return null;
	}

}
