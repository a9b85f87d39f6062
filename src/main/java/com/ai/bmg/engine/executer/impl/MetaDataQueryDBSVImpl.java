/*
 * Answers the same metadata queries by calling the remote domain and tenant controllers through
 * RestTemplateClient instead of a local scan. getExtensionPoint resolves an extension by code and
 * then its class interface. getExtensionImplement goes from business identifier to tenant ability
 * to each linked extension until one matches. No state is kept between calls; tenant and ability
 * codes come from BmgContext.
 */
package com.ai.bmg.engine.executer.impl;

import com.ai.bmg.biz_identifier.model.BizIdentifier;
import com.ai.bmg.biz_identifier.model.ClassExtImpl;
import com.ai.bmg.biz_identifier.model.ClassImplMethod;
import com.ai.bmg.biz_identifier.model.EnumExtImpl;
import com.ai.bmg.biz_identifier.model.ExtsionImpl;
import com.ai.bmg.biz_identifier.model.ImplMethod;
import com.ai.bmg.biz_identifier.model.ScriptExtImpl;
import com.ai.bmg.biz_identifier.model.ScriptImplMethod;
import com.ai.bmg.biz_identifier.model.TextExtImpl;
import com.ai.bmg.common.BmgContext;
import com.ai.bmg.common.extension.bean.SimpleExtensionImplementBean;
import com.ai.bmg.domain.model.ClassExtension;
import com.ai.bmg.domain.model.ClassInterface;
import com.ai.bmg.domain.model.EnumExtension;
import com.ai.bmg.domain.model.EnumValue;
import com.ai.bmg.domain.model.Extension;
import com.ai.bmg.domain.model.TextExtension;
import com.ai.bmg.engine.bean.ExtensionImplementBean;
import com.ai.bmg.engine.bean.ExtensionPointBean;
import com.ai.bmg.engine.bean.TenantAbilityBean;
import com.ai.bmg.engine.executer.interfaces.IMetaDataQuerySV;
import com.ai.bmg.tenant.model.TenantAbility;
import com.asiainfo.bp.client.BmgControllerEnum;
import com.asiainfo.bp.client.RestTemplateClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MetaDataQueryDBSVImpl implements IMetaDataQuerySV {
	private static final Logger log = LoggerFactory.getLogger(MetaDataQueryDBSVImpl.class);

	@Override
	public ExtensionPointBean getExtensionPoint(String extensionCode) throws Exception {
		// Returns null when no extension has this code, whereas getExtensionImplement always
		// returns a bean.
		ExtensionPointBean bean = null;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("code", extensionCode);
		Extension extension = RestTemplateClient.getOne(BmgControllerEnum.domainController, "findByCodeOfExtension",
				param, Extension.class);
		if (null != extension) {
			bean = new ExtensionPointBean();
			bean.setHasResult();
			bean.setExtensionCode(extensionCode);
			// Type numbers are 1 for class, 2 for enum, 3 for text and 0 for any other subclass,
			// the same enum and text codes the annotation-scanning implementation uses.
			int extensionType = 0;
			if (extension instanceof ClassExtension) {
				extensionType = 1;
				bean.setExtensionClassName(((ClassExtension) extension).getDefaultImplClass());
				bean.setMethodName(((ClassExtension) extension).getDefaultImplMethodName());
				bean.setDeFaultImplClass(((ClassExtension) extension).getDefaultImplClass());
			} else if (extension instanceof EnumExtension) {
				extensionType = 2;
				List<EnumValue> enumValues = ((EnumExtension) extension).getEnumValueList();
				if (null != enumValues && !enumValues.isEmpty()) {
					for (EnumValue enumValue : enumValues) {
						// The first value flagged 1 becomes the default; if none is flagged the
						// default stays unset.
						if (enumValue.getIsDefault() == 1) {
							bean.setDefaultValue(enumValue.getCode());
							break;
						}
					}
				}
			} else if (extension instanceof TextExtension) {
				extensionType = 3;
				bean.setDefaultValue(((TextExtension) extension).getDefaultText());
			}
			bean.setExtensionType(extensionType);

			Long domainInterfaceId = extension.getDomainClassInterfaceId();
			// Without a domain class interface ID nothing is fetched and the parameter string stays
			// unset.
			if (null != domainInterfaceId) {
				ClassInterface classInterface = RestTemplateClient.getOne(BmgControllerEnum.domainController,
						"findClassInterface/" + domainInterfaceId, null, ClassInterface.class);
				bean.setParamString(classInterface.getParameters());
			}
		}
		return bean;
	}

	@Override
	public ExtensionImplementBean getExtensionImplement(String bizIdentifyCode, String extensionCode) throws Exception {
		// This bean is returned even when nothing matches, so callers tell a hit from a miss by
		// its hasResult flag, not by null.
		ExtensionImplementBean extensionImplementBean = new ExtensionImplementBean();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("code", bizIdentifyCode);
		List<BizIdentifier> bizIdentifierList = RestTemplateClient.getList(BmgControllerEnum.tenantController,
				"findBizIdentifierByCode", param, BizIdentifier.class);
		// 只取第一个。
		if (null != bizIdentifierList && !bizIdentifierList.isEmpty()) {
			BizIdentifier bizIdentifier = bizIdentifierList.get(0);
			Long tenantAbilityId = bizIdentifier.getTenantAbilityId();
			TenantAbility tenantAbility = RestTemplateClient.getOne(BmgControllerEnum.tenantController,
					"findByTenantAbilityId/" + tenantAbilityId, null, TenantAbility.class);
			// Any tenant ability status other than Release returns the empty bean, so its
			// implementations are ignored.
			if (!tenantAbility.getStatus().equals(TenantAbility.Status.Release)) {
				return extensionImplementBean;
			}
			List<ExtsionImpl> extImpls = bizIdentifier.getExtsionImplList();
			if (null != extImpls && !extImpls.isEmpty()) {
				for (ExtsionImpl extsionImpl : extImpls) {
					// One remote call per linked implementation until a match; codes compare
					// case-insensitively, e.g. "ext_a" matches "EXT_A", and break keeps only the
					// first match.
					long extensionId = extsionImpl.getExtensionId();
					Extension extension = RestTemplateClient.getOne(BmgControllerEnum.domainController,
							"findExtension/" + extensionId, null, Extension.class);
					if (null != extension && extension.getCode().equalsIgnoreCase(extensionCode)) {
						extensionImplementBean.setHasResult();
						extensionImplementBean.setCustom(true);
						extensionImplementBean.setTenantId(String.valueOf(tenantAbility.getTenantId()));
						extensionImplementBean.setAbilityId(String.valueOf(tenantAbility.getAbilityId()));
						extensionImplementBean.setBusinessIdentityCode(bizIdentifier.getCode());
						extensionImplementBean.setExtensionCode(extension.getCode());
						// Copies the type-specific data: enum code, text content, class name plus
						// method names, or script content plus method names.
						if (extsionImpl instanceof EnumExtImpl) {
							extensionImplementBean.setExtensionEnumCode(((EnumExtImpl) extsionImpl).getEnumCode());
					    } 
						else if (extsionImpl instanceof TextExtImpl) {
							extensionImplementBean.setExtensionDocumentContent(((TextExtImpl) extsionImpl).getTextContent());
						}
						else if (extsionImpl instanceof ClassExtImpl) {
							extensionImplementBean.setExtensionImplClassName(extsionImpl.getClassFullName());
							List<ClassImplMethod> implMethods = ((ClassExtImpl) extsionImpl).getImplMethodList();
							// Each method fills the slot for its own type, so a later method of
							// the same type overwrites an earlier one.
							for(ImplMethod implMethod : implMethods) {
								setMethodName(implMethod,extensionImplementBean);
							}
						}else if (extsionImpl instanceof ScriptExtImpl) {
							extensionImplementBean.setScriptContent(((ScriptExtImpl) extsionImpl).getScriptContent());
							List<ScriptImplMethod> implMethods = ((ScriptExtImpl) extsionImpl).getImplMethodList();
							for(ImplMethod implMethod : implMethods) {
								setMethodName(implMethod,extensionImplementBean);
							}
						}
						break;
					}
				}
			}
		}
		return extensionImplementBean;
	}
   /**
    * Routes a method name to the before, after, replace or exception slot by its implementation
    * type; any other type leaves the bean unchanged.
    */
   private void setMethodName(ImplMethod implMethod,SimpleExtensionImplementBean extensionImplementBean) {
	    String methodName = implMethod.getName();
	    ImplMethod.MethodImplType methodType = implMethod.getMethodImplType();
		if(methodType.equals(ImplMethod.MethodImplType.Before)) {
	    	extensionImplementBean.setBeforeMethodName(methodName);
	    }else if(methodType.equals(ImplMethod.MethodImplType.After)) {
	    	extensionImplementBean.setAfterMethodName(methodName);
	    }else if(methodType.equals(ImplMethod.MethodImplType.Replace)) {
	    	extensionImplementBean.setReplaceMethodName(methodName);
	    }else if(methodType.equals(ImplMethod.MethodImplType.Exception)) {
	    	extensionImplementBean.setExceptionMethodName(methodName);
	    }
   }
    @Override
    public TenantAbilityBean getTenantAbility() throws Exception {
    	// Tenant id and ability id from BmgContext select the tenant ability; the codes are only
    	// copied into the result bean.
    	String tenantId = BmgContext.getTenantId();
    	String abilityId = BmgContext.getBizAbilityId();
    	String scenarioCode = BmgContext.getScenarioCode();
    	String tenantCode = BmgContext.getTenantCode();
    	String abilityCode = BmgContext.getBizAbilityCode();
		TenantAbility tenantAbility = RestTemplateClient.getOne(BmgControllerEnum.tenantController,
				"findByTenantIdAndAbilityId/" + tenantId + "/" + abilityId, null, TenantAbility.class);
		if (null != tenantAbility) {
			TenantAbilityBean tenantAbilityBean = new TenantAbilityBean(scenarioCode, tenantCode, abilityCode);
			tenantAbilityBean.setTenantCode(tenantCode);
			tenantAbilityBean.setAbilityCode(abilityCode);
			tenantAbilityBean.setDecisionXml(tenantAbility.getDecisionContent());
			// 选择默认接口
			List<BizIdentifier> identifiers = RestTemplateClient.getList(BmgControllerEnum.tenantController,
					"findBizIdentifiersByTenantAbilityId/" + tenantAbility.getTenantAbilityId(), null,
					BizIdentifier.class);
			if (null != identifiers && !identifiers.isEmpty()) {
				for (BizIdentifier identifier : identifiers) {
					// Case-sensitive suffix check: "X_default" and "X_DEFAULT" match but
					// "X_Default" does not; with no match the business identifier code stays
					// unset.
					if (identifier.getCode().endsWith("default") || identifier.getCode().endsWith("DEFAULT")) {
						tenantAbilityBean.setBizIdentifyCode(identifier.getCode());
						break;
					}
				}
			}
			tenantAbilityBean.setHasResult();
			return tenantAbilityBean;
		}
		// null when the tenant has no ability record for this ability id.
		return null;
	}

	@Override
	public List<String> getBmgDomainClassList(List<String> domainCodes) throws Exception {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("domainCodes", domainCodes);
		List<String> domainClassList = null;
		try {
			domainClassList = RestTemplateClient.getList(BmgControllerEnum.domainController, "findDomainClassesByDomainCodes",
					param, String.class);
		}catch(Exception e) {
			// A failed remote call is logged and yields an empty list instead of an exception.
			log.error("更新领域类列表失败。" + e.getMessage());
			domainClassList = new ArrayList<String>();
		}
		return domainClassList;
	}

}
