/*
 * Builds an in-memory registry of tenant extension implementations while the class loads, then
 * answers metadata lookups from it. The static initializer calls init, which reads the scanner
 * properties. If packageName is set it scans those packages; otherwise it splits fileName on
 * commas, resolves the names to class-path groups and scans each group.
 * queryTenantAbilityExtensionImplementFromAnto turns scanner results into ExtensionImplementBean
 * objects keyed by business identity code and extension code. getExtensionImplement and
 * getExtensionPoint only read that shared static map, and getTenantAbility builds its bean purely
 * from BmgContext.
 */
package com.ai.bmg.engine.executer.impl;

import com.ai.bmg.common.BmgContext;
import com.ai.bmg.common.exception.AIExtensionExceptionUtils;
import com.ai.bmg.engine.bean.ExtensionImplementBean;
import com.ai.bmg.engine.bean.ExtensionPointBean;
import com.ai.bmg.engine.bean.TenantAbilityBean;
import com.ai.bmg.engine.exception.ExecuterException;
import com.ai.bmg.engine.executer.interfaces.IMetaDataQuerySV;
import com.ai.bmg.engine.util.ClassPathGettingUtil;
import com.ai.bmg.engine.util.PropertyUtil;
import com.ai.bmg.extension.scanner.api.ExtensionScannerAPI;
import com.ai.bmg.extension.scanner.bean.ExtensionBean;
import com.ai.bmg.extension.scanner.bean.ExtensionImplBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service
public class MetaDataQueryAntoSVImpl implements IMetaDataQuerySV {
	
	/**
	 * Key is business identity code and extension code joined by "|", e.g. "T1_default" and
	 * "EXT_A" give "T1_default|EXT_A". The map is filled only during static initialization, and
	 * every instance shares it.
	 */
	private static Map<String, ExtensionImplementBean> extensionImplementBeanMaps  = new HashMap<String, ExtensionImplementBean>();
	private static transient Log log = LogFactory.getLog(MetaDataQueryAntoSVImpl.class);
	static {
		// Scanning happens once, when the class is first loaded, so it runs before any
		// Spring-managed instance can be used.
		init();
	}
	

	private static void init() {
		Properties properties = PropertyUtil.loadAntoScannerProperties();
		String packageNameStrs = properties.getProperty("packageName");
		List<String> packageNames = null;
		Map<String, List<String>> fileClassPath=null;
		// packageName takes precedence, and fileName is read only when it is empty; with both
		// empty the map stays empty and every lookup returns null.
		if (StringUtils.isNotEmpty(packageNameStrs)) {
			try {
			// Scan or class-loading failures are logged and handed to
			// AIExtensionExceptionUtils.throwException during class initialization.
			Map<String, ExtensionImplementBean> extensionImplementBeanMap = queryTenantAbilityExtensionImplementFromAnto(packageNameStrs,null,null);
			extensionImplementBeanMaps.putAll(extensionImplementBeanMap);
			}catch(Exception e) {
				log.error(ExecuterException.tenantAbilityExtensionNotFound, e);
				AIExtensionExceptionUtils.throwException(ExecuterException.tenantAbilityExtensionNotFound,e);
			}
		}else {
			String fileNameStrs = (String) properties.get("fileName");
			if(StringUtils.isNotEmpty(fileNameStrs)) {
				// For example "a.jar,b.jar" gives two names; nothing is trimmed, so spaces around
				// commas stay part of the names.
				List<String> fileNames = Arrays.asList(fileNameStrs.split(","));
				fileClassPath = ClassPathGettingUtil.getClassPathByFileNames(fileNames);
				try {
					// Each entry pairs a path with its file names and is scanned separately;
					// putAll lets a later group replace an earlier group's bean for the same key.
					for (Map.Entry<String, List<String>> fileClassPathMap : fileClassPath.entrySet()) {
					           Map<String, ExtensionImplementBean> extensionImplementBeanMap = queryTenantAbilityExtensionImplementFromAnto(null,fileClassPathMap.getKey(),fileClassPathMap.getValue());
					           extensionImplementBeanMaps.putAll(extensionImplementBeanMap);
					     }
						}catch(Exception e) {
							log.error(ExecuterException.tenantAbilityExtensionNotFound, e);
							AIExtensionExceptionUtils.throwException(ExecuterException.tenantAbilityExtensionNotFound,e);
						}
				
			}
		}
	}

	@Override
	public ExtensionImplementBean getExtensionImplement(String bizIdentifyCode, String extensionCode)
			throws Exception {
		// Exact key lookup, e.g. ("T1", "EXT_A") reads "T1|EXT_A"; null when that pair was never
		// scanned.
		return extensionImplementBeanMaps.get(bizIdentifyCode+"|"+extensionCode);
	}

	@Override
	public ExtensionPointBean getExtensionPoint(String extensionCode) throws Exception {
		ExtensionPointBean extensionPointBean =null;
		// Every key is checked against the text after its last "|"; when several business codes
		// implement the same extension, the point from the last matching key in HashMap order is
		// returned, and null when none match.
		for(String key : extensionImplementBeanMaps.keySet()) {
			if(key.substring(key.lastIndexOf("|")+1,key.length()).equals(extensionCode)) {
			    extensionPointBean=extensionImplementBeanMaps.get(key).getExtensionPointBean();
			}
		}
		return extensionPointBean;
	}

	@SuppressWarnings("rawtypes")
	private static Map<String, ExtensionImplementBean>  queryTenantAbilityExtensionImplementFromAnto(String packageNames,String path,List<String> fileNames) throws Exception{
		List<ExtensionImplBean> tenantImpResult =null;
		if(StringUtils.isNotEmpty(packageNames)) {
		         tenantImpResult = ExtensionScannerAPI.tenantScanner(packageNames);
		}else {
			 tenantImpResult = ExtensionScannerAPI.tenantScanner(path,fileNames);
		}
		Map<String, ExtensionImplementBean> extensionImplementBeanMap  = new HashMap<String, ExtensionImplementBean>();
		ExtensionPointBean extensionPointBean;
		if(CollectionUtils.isNotEmpty(tenantImpResult)) {
		   for(ExtensionImplBean extensionImplBean : tenantImpResult) {
			   if(extensionImplBean !=null) {
				String businessIdentityCode = extensionImplBean.getBusiIdeCode();
			    String extensionCode = extensionImplBean.getExtensionCode();
		        String extensionImplClass =  extensionImplBean.getClassName();
		        Class implClass = null;
		        if(StringUtils.isNotEmpty(extensionImplClass)) {
		             // The implementation class is loaded eagerly, so a class name that cannot be
		             // found throws and aborts the whole scan.
		             implClass = Class.forName(extensionImplClass);
		        }
			    String afterMethodName = extensionImplBean.getAfterMethodName();
			    String beforeMethodName =extensionImplBean.getBeforeMethodName();
			    String replaceMethodName =extensionImplBean.getReplaceMethodName();
			    String exceptionMethodName =extensionImplBean.getExceptionMethodName();
			    String key= businessIdentityCode+"|"+extensionCode;
			    // A repeated key is merged: only non-empty method names from the later result
			    // overwrite; the class, extension point and other fields keep their first values.
			    ExtensionImplementBean extensionImplementBean =extensionImplementBeanMap.get(key);
			    if(extensionImplementBean!=null) {
			    	if(StringUtils.isNotEmpty(afterMethodName)) {
			    		extensionImplementBean.setAfterMethodName(afterMethodName);
			    	}
			    	if(StringUtils.isNotEmpty(beforeMethodName)) {
			    		extensionImplementBean.setBeforeMethodName(beforeMethodName);
			    	}
			    	if(StringUtils.isNotEmpty(replaceMethodName)) {
			    		extensionImplementBean.setReplaceMethodName(replaceMethodName);
			    	}
			    	if(StringUtils.isNotEmpty(exceptionMethodName)) {
			    		extensionImplementBean.setExceptionMethodName(exceptionMethodName);
			    	}
			    }else {
			    	extensionImplementBean = new ExtensionImplementBean();
					extensionImplementBean.setHasResult();
					extensionImplementBean.setCustom(true);
					extensionImplementBean.setBusinessIdentityCode(businessIdentityCode);
					extensionImplementBean.setExtensionImplClass(implClass);
					extensionImplementBean.setExtensionCode(extensionCode);
				    extensionImplementBean.setReplaceMethodName(replaceMethodName);
					extensionImplementBean.setBeforeMethodName(beforeMethodName);
					extensionImplementBean.setAfterMethodName(afterMethodName);
					extensionImplementBean.setExceptionMethodName(exceptionMethodName);
			    	extensionPointBean = new ExtensionPointBean();
			        ExtensionBean extensionBean = extensionImplBean.getExtension();
				    if (extensionBean != null) {
						extensionPointBean.setHasResult();
						Integer type = extensionBean.getType();
						String defaultValue = "";
						// Type 2 takes its default from the first enum entry and stores the enum
						// list's toString as the enum code; type 3 uses the text value; any other
						// type keeps the empty default.
						if (type == 2) {
							defaultValue =  extensionBean.getExtensionEnumList().get(0).getEnumCode();
							extensionPointBean.setExtensionEnumCode(extensionBean.getExtensionEnumList().toString());
						} else if (type == 3) {
							defaultValue = extensionBean.getTextValue();
						}
						extensionPointBean.setDefaultValue(defaultValue);
						String extensionClassName = extensionBean.getClassPath();
						Class extensionClass=null;
						if (StringUtils.isNotEmpty(extensionClassName)) {
							  extensionClass = Class.forName(extensionClassName);
						}
						extensionPointBean.setExtensionClass(extensionClass);
						extensionPointBean.setExtensionClassName(extensionClassName);
						// The extension name is filled with the same class path string as the
						// class name.
						extensionPointBean.setExtensionName(extensionClassName);
						extensionPointBean.setExtensionCode(extensionBean.getExtensionCode());
						extensionPointBean.setMethodName(extensionBean.getMethodName());
						extensionPointBean.setExtensionDescription(extensionBean.getImplDesc());
						extensionPointBean.setNeed(String.valueOf(extensionBean.getNeed()));
						extensionPointBean.setExtensionType(type);
						extensionPointBean.setParamString(extensionBean.getParamString());
					    extensionImplementBean.setExtensionPointBean(extensionPointBean);
					} else {
						// A scan result with no extension definition is rejected; the message
						// carries the business identity code.
						log.error(businessIdentityCode + ExecuterException.exceptionNotFound + ",租户实现编码：" + businessIdentityCode);
						AIExtensionExceptionUtils.throwException(ExecuterException.exceptionNotFound);
				    }

			    }
			    // Runs for both new and merged beans; for a merge it re-puts the same object.
			    extensionImplementBeanMap.put(key, extensionImplementBean);
			   }
		   }
	    }
		return extensionImplementBeanMap;
	}
   	
    @Override
    public TenantAbilityBean getTenantAbility() throws Exception {
    	String scenarioCode = BmgContext.getScenarioCode();
    	String tenantCode = BmgContext.getTenantCode();
    	String abilityCode = BmgContext.getBizAbilityCode();
	    TenantAbilityBean tenantAbilityBean=new TenantAbilityBean(scenarioCode, tenantCode, abilityCode);
	    String bizIdentifierCode = BmgContext.getBizIdentifierCode();
	    // 有租户标识则取租户规则，没有则取默认规则。
		if (null != bizIdentifierCode && !bizIdentifierCode.isEmpty()) {
			tenantAbilityBean.setBizIdentifyCode(bizIdentifierCode);
		}else {
			// With no identifier in context the default one is derived, e.g. tenant "T1" and
			// ability "A2" give "T1_A2_default".
			tenantAbilityBean.setBizIdentifyCode(tenantCode + "_" + abilityCode + "_" + "default");
		}
	    return tenantAbilityBean;
    }


	public Map<String, ExtensionImplementBean> getExtensionImplementBeanMaps() {
		// Returns the live static map itself, so changes made through it affect every later
		// lookup.
		return extensionImplementBeanMaps;
	}

	@Override
	public List<String> getBmgDomainClassList(List<String> domainCodes) throws Exception {
		return null;
	}

}
