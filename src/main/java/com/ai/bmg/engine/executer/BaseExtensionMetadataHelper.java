/*
 * Works out a business identity code from the current BmgContext and uses it to load extension
 * metadata, keeping results in two static Hashtables whose entries are reused only while
 * calcCachedDuration() stays below VALID_DURATION. matchBizCode builds a key from scenario,
 * tenant, ability and tenant variables. On a miss it asks the metadata service and may evaluate a
 * DMN decision table, falling back to a default code. getAOPInfo and its four wrappers feed that
 * code, with an extension code, into inquiryBizIdentifyCodeExtensionPoint and pick one method name
 * from the returned bean. getDomainExtensionPoint and inquiryBizIdentifyCodeExtensionPoint resolve
 * class and method names by reflection before caching; the static block must have set the service,
 * duration and maps first.
 */
package com.ai.bmg.engine.executer;

import com.ai.appframe2.service.ServiceFactory;
import com.ai.bmg.common.BmgContext;
import com.ai.bmg.common.extension.bean.CachedResultObject;
import com.ai.bmg.common.extension.bean.ExtensionInterface;
import com.ai.bmg.common.extension.bean.SimpleTenantAbilityBean;
import com.ai.bmg.engine.bean.ExtensionImplementBean;
import com.ai.bmg.engine.bean.ExtensionPointBean;
import com.ai.bmg.engine.bean.TenantAbilityBean;
import com.ai.bmg.engine.executer.interfaces.IMetaDataQuerySV;
import com.ai.bmg.engine.util.ExtensionMethodUtil;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.camunda.bpm.dmn.engine.DmnDecision;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every member is static, so the service, duration and caches are shared by all callers and by the
 * subclass.
 */
public class BaseExtensionMetadataHelper {

	private static final Logger log = LoggerFactory.getLogger(BaseExtensionMetadataHelper.class);
	
	//获取数据查询服务
	protected static IMetaDataQuerySV metaDataQuerySV;
	
	//缓存有效时长
	static long VALID_DURATION = 0;
	//定制实现类在缓存中的KEY值前缀
	static String EXTENSION_POINT_KEY = "ExtensionPoint|";
	
	//租户身份的二级缓存，Map的key是固定的拼串方法：（场景编码+（_）+租户编码+_+商业能力编码，Map的value是简化的身份对象）
	private static Hashtable<String, CachedResultObject> simpleTenantAbilityBeanCachedMap;
	//二级缓存（定制类型元数据），KEY是动态的，VALUE是动态表的值
	private static Hashtable<String, CachedResultObject> metadataCachedMap;
	
	static {
		// VALID_DURATION is declared above this block, so its initializer runs first; had the
		// field come after the block, it would reset the loaded duration back to 0.
		getValidDuration();
		// 经ExtensionMetadataHelper调用继承的静态方法不会执行其静态块，在此取得元数据查询服务
		metaDataQuerySV = (IMetaDataQuerySV) ServiceFactory.getService(IMetaDataQuerySV.class.getName());
		// Hashtable locks each get and put, but the get-then-put sequences below are not atomic,
		// so two threads missing the same key both load it and the later put wins.
		simpleTenantAbilityBeanCachedMap = new Hashtable<String, CachedResultObject>();
		metadataCachedMap = new Hashtable<String, CachedResultObject>();
	}
	
	
	/**
	 * Replaces the service for every later lookup in this class and in ExtensionMetadataHelper,
	 * since they share the static field.
	 */
	public static void setMetaDataQuerySV(IMetaDataQuerySV aMetaDataQuerySV) {
		metaDataQuerySV = aMetaDataQuerySV;
	}

	
	
	
	
	/**
	 * This only reads the property while VALID_DURATION is still 0. The resource is loaded through
	 * ExtensionMetadataHelper's class loader, and the stream is closed after loading.
	 */
	private static void getValidDuration() {
		//获取二级缓存的缓存时长
		if (VALID_DURATION == 0) {
			// 从application.properties中读取参数
			try (InputStream is = ExtensionMetadataHelper.class.getClassLoader()
						.getResourceAsStream("application.properties")) {
				Properties properties = new Properties();
				// A missing resource gives a null stream and load throws, and a missing property
				// makes parseLong throw; both are caught, leaving VALID_DURATION at 0.
				properties.load(is);
				VALID_DURATION = Long.parseLong(properties.getProperty("com.ai.bmg.extension.cache.valid-duration"));
			} catch (Exception e) {
				// The exception itself is not logged, only the property name.
				log.error("从application.properties读取com.ai.bmg.extension.cache.valid-duration出错，请检查！");
			}
		}
	}
	
	/**
	 * 根据环境信息（场景编码、租户编码、商业能力编码、租户参数等）推算业务身份编码<br/>
	 * 其中场景编码、租户编码、商业能力编码、租户参数通过BmgContext获取。<br/>
	 * 租户参数需要输入到判定标准决策表中，通过判定标准决策表的执行结果来判定业务身份编码<br/>
	 * @throws Exception
	 */
	public static String matchBizCode () throws Exception {
		//需要参与到判定业务身份编码的环境信息数据：（场景编码、租户编码、商业能力编码、租户参数等）
		String scenarioCode = BmgContext.getScenarioCode();
		String tenantCode = BmgContext.getTenantCode();
		String abilityCode = BmgContext.getBizAbilityCode();
		log.error("业务身份匹配：租户编码>>" + tenantCode + ",商业能力编码>>" + abilityCode + ",场景编码>>" + scenarioCode);
		//根据环境信息数据，拼合缓存Key，到二级缓存中检查是否有真正含义的身份编码值
		StringBuffer keySB = new StringBuffer();
		//这里是业务身份二级缓存的KEY值组装
		if (null != scenarioCode && !scenarioCode.trim().isEmpty()) {
			// With scenario S1, tenant T1 and ability A1 the key starts as S1_T1_A1; with a blank
			// scenario it is T1_A1.
			keySB.append(scenarioCode).append("_");
		}
		// A null tenant or ability is appended as the text null rather than rejected.
		keySB.append(tenantCode).append("_").append(abilityCode);

		// 计算业务身份需要使用租户信息，因此在此全部获取
		Map<String, String> params = BmgContext.getTenantVariables();
		Map<String,Object> context=new HashMap<String,Object>();
		if (null!=params&&!params.isEmpty()) {
			// Each variable is appended in the map's iteration order, e.g. region=north gives
			// S1_T1_A1_region:north, so the key depends on that order.
			for (String paramkey : params.keySet()){
				Object paramValue = params.get(paramkey);
				context.put(paramkey, paramValue);
				//这里是业务身份二级缓存的KEY值组装
				keySB.append("_").append(paramkey).append(":").append(paramValue);
			}
		}
		String key = keySB.toString();
		SimpleTenantAbilityBean simpleTenantAbilityBean = 
				(SimpleTenantAbilityBean) simpleTenantAbilityBeanCachedMap.get(key);
		// bizCode stays null on a miss, an expired entry, or a cached bean with an empty code,
		// which sends control into the service lookup below.
		String bizCode = null;
		/*
		 * 二级缓存是线程安全的，可以一直在缓存中取得结果；
		 * 但是租户身份信息每过一段时间（缓存配置的时间）要更新，检查是否过期；过期了，就重新从数据库加载，没过期、直接返回。
		 */
		if (null != simpleTenantAbilityBean && simpleTenantAbilityBean.calcCachedDuration() < VALID_DURATION) {
			//缓存中能够取到身份编码
			bizCode = simpleTenantAbilityBean.getBizIdentifyCode();
		} else {
			//缓存中不存在或者中数据过期，则初始化一个宿主对象
			simpleTenantAbilityBean = new SimpleTenantAbilityBean(scenarioCode, tenantCode, abilityCode, null);
		}

		// 缓存中未取到身份编码时，从数据库查询
		if(StringUtils.isEmpty(bizCode)) {
			//最后查数据库
			TenantAbilityBean tenantAbilityBean = metaDataQuerySV.getTenantAbility();
			// If the service returns no bean, bizCode stays empty and the default code below is
			// used.
			if (null != tenantAbilityBean) {
				String dmnXml = tenantAbilityBean.getDecisionXml();
				// Without decision XML the stored identity code is used directly.
				if (StringUtils.isEmpty(dmnXml)) {
					bizCode = tenantAbilityBean.getBizIdentifyCode();
				} else {
					// The decision table is evaluated only when tenant variables exist; with none,
					// bizCode stays empty and the default applies.
					if (null != context && !context.isEmpty()) {
						// 这里需要替换表达式XML的命名空间配置
						dmnXml = StringUtils.replace(dmnXml, "https://www.omg.org/spec/DMN/20191111/MODEL/", "http://www.omg.org/spec/DMN/20151101/dmn.xsd");
						// The namespace swap lets the parser read XML written against the newer
						// DMN namespace; the rewritten XML is also kept on the cached bean.
						simpleTenantAbilityBean.setDecisionXml(dmnXml);
						try {
							InputStream inputStream = IOUtils.toInputStream(dmnXml, "UTF-8");
							DmnDecision decision = DecisionTableHelper.parseDecision("decision", inputStream);
							// Takes the single entry of the single decision result as the code; an
							// exception from parsing or evaluation is caught and logged, leaving
							// bizCode empty.
							bizCode = (String)DecisionTableHelper.evaluateDecisionTable(decision, context).getSingleResult().getSingleEntry();
						} catch (Exception e) {
							log.error("业务身份决策执行错误："+e.getMessage());
						}
					}
				}
			}
		}

		// The default follows the key's pattern without variables: S1, T1, A1 give
		// S1_T1_A1_default, and a blank scenario gives T1_A1_default.
		if(StringUtils.isEmpty(bizCode)) {
			//从数据库也都没有正确获取身份标识编码，则按照默认策略匹配：默认身份支持运营场景编码和租户编码，组装方法和上面的完全一致
			bizCode = tenantCode+"_"+abilityCode;
			if (null!=scenarioCode&&!scenarioCode.trim().isEmpty()) {
				bizCode = scenarioCode+"_"+bizCode;
			}
			bizCode = bizCode + "_default";
		} 

		//到此处，将身份编码值放入缓存中
		simpleTenantAbilityBean.setBizIdentifyCode(bizCode);
		// The code is cached even when it is the default, so later calls within the duration skip
		// the service.
		simpleTenantAbilityBeanCachedMap.put(key, simpleTenantAbilityBean);
		log.error("业务身份匹配：最终匹配的业务身份编码为>>" + bizCode);
		return bizCode;
	}
	
	
	
	
	/**
	 * Returns null when no implementation bean, method name or implementation class is found.
	 */
	public static <L> ExtensionInterface getAOPInfo (String extensionCode, String type, L... businessParas) throws Exception {
		//首先根据数据库中已配置的业务身份判定标准，提取真正含义的商业身份编码
		String bizIdentifyCode = matchBizCode();
		
		log.error("BaseExtensionMetadataHelper.getAOPInfo--准备匹配扩展点前置/后置/替换/异常方法，当前扩展点编码为>"+extensionCode + "，业务身份编码为"+bizIdentifyCode+"，查找的实现方式是："+type);
		
		if (null == bizIdentifyCode || bizIdentifyCode.isEmpty()) {
			return null;
		}
		// 根据业务身份编码和扩展点编码匹配定制实现
		ExtensionImplementBean bean = inquiryBizIdentifyCodeExtensionPoint (bizIdentifyCode, extensionCode);
		ExtensionInterface returnValue = null;
		if (null != bean) {
			// 根据实现方式取对应的方法名
			String methodName = null;
			// A null type throws here; any other value leaves methodName null, so the result is
			// null.
			if(type.trim().equals("before")){
				methodName = bean.getBeforeMethodName();
			} else if(type.trim().equals("after")) {
				methodName = bean.getAfterMethodName();
			} else if(type.trim().equals("replace")) {
				methodName = bean.getReplaceMethodName();
			} else if(type.trim().equals("exception")) {
				methodName = bean.getExceptionMethodName();
			}

			Class implClass = bean.getExtensionImplClass();
			// A name consisting only of spaces counts as missing.
			if (null == methodName || methodName.trim().isEmpty()) {
				log.error("BaseExtensionMetadataHelper.getAOPInfo--匹配扩展点前置/后置/替换/异常方法，>"+type + ": 未找到定制实现。");
			} else if (null != implClass) {
				log.error("BaseExtensionMetadataHelper.getAOPInfo--匹配扩展点前置/后置/替换/异常方法，>"+type + ":" + methodName);
				returnValue = new ExtensionInterface();
				returnValue.setImplClass(implClass);
				returnValue.setMethodName(methodName);
				returnValue.setExtensionCode(extensionCode);
			}
		}
		return returnValue;
	}

	/**
	 * Each of the four wrappers fixes the type string that getAOPInfo matches.
	 */
	public static <L> ExtensionInterface getBeforeAOPInfo(String extensionCode, L... businessParas) throws Exception {
		return getAOPInfo(extensionCode, "before", businessParas);
	}

	public static <L> ExtensionInterface getAfterAOPInfo(String extensionCode, L... businessParas) throws Exception {
		return getAOPInfo(extensionCode, "after", businessParas);
	}

	public static <L> ExtensionInterface getReplaceAOPInfo(String extensionCode, L... businessParas) throws Exception {
		return getAOPInfo(extensionCode, "replace", businessParas);
	}

	public static <L> ExtensionInterface getExceptionAOPInfo(String extensionCode, L... businessParas) throws Exception {
		return getAOPInfo(extensionCode, "exception", businessParas);
	}
	
	/**
	 * 定制点执行器：根据传入的定制点编码extensionCode,直接到二级缓存中查找定制的Bean
	 * @param extensionCode
	 * @return
	 * @throws Exception
	 */
	public static ExtensionPointBean getDomainExtensionPoint(String extensionCode) throws Exception {
		// Only a null code is rejected; an empty code still goes to the cache and the service.
		if (null == extensionCode) {
			log.error("定制点执行器：定制点编码入参为空，无法获取定制点Bean，直接返回null");
			return null;
		}
		//首先检查二级缓存
		String extensionCachedKey = EXTENSION_POINT_KEY+"|"+extensionCode;
		// The key is ExtensionPoint||E1 for code E1, because the prefix already ends with a bar.
		// inquiryBizIdentifyCodeExtensionPoint caches extension points under the bare code, so the
		// two methods never share these entries.
		ExtensionPointBean extensionPointBean = 
				(ExtensionPointBean) metadataCachedMap.get(extensionCachedKey);
		//二级缓存直接取到数据
		if (null != extensionPointBean && extensionPointBean.calcCachedDuration() < VALID_DURATION) {
			log.debug("定制点执行器：根据二级缓存匹配KEY<" + extensionCachedKey + ">找到了唯一的定制类ExtensionPointBean");
			return (ExtensionPointBean) extensionPointBean.returnActualObject();
		}

		log.debug("定制点执行器：根据匹配KEY<" + extensionCode + ">未找到唯一实现类，准备从"
				+ metaDataQuerySV.getClass().getSimpleName()+"寻找数据...");

		/*
		 * 二级缓存没有查找到数据，执行数据处理顺序：
		 * 1、到服务接口获取数据
		 * 2、拼接KEY进入缓存
		 * 3、返回查询结果
		 */
		extensionPointBean = metaDataQuerySV.getExtensionPoint(extensionCode);
		// Empty results are not cached, so every later call for that code asks the service again.
		if (null == extensionPointBean || extensionPointBean.getIsNullResult()) {
			return null;
		}
		
		String extensionClassName = extensionPointBean.getExtensionClassName();
		int extensionType = extensionPointBean.getExtensionType();
		// Only type 1 with a class name gets reflection. Class.forName failures propagate to the
		// caller, and nothing is cached.
		if (extensionType == 1 && null != extensionClassName && !extensionClassName.isEmpty()) {
			Class extensionClass = Class.forName(extensionClassName);
			extensionPointBean.setExtensionClass(extensionClass);
			//继续处理实现类、方法、和JAVA反射
			String methodName = extensionPointBean.getMethodName();
			String paramString = extensionPointBean.getParamString();
			if (null != methodName && !methodName.isEmpty()) {
				// paramString is passed unchanged here, while inquiryBizIdentifyCodeExtensionPoint
				// substitutes java.util.Map when it is empty.
				Method extensionMethod = ExtensionMethodUtil.getClassMethod(extensionClass, methodName, paramString);
				extensionPointBean.setExtensionMethod(extensionMethod);
			}
			String deFaultImplClass = extensionPointBean.getDeFaultImplClass();
			if (null != deFaultImplClass && !deFaultImplClass.isEmpty()) {
				extensionPointBean.setDefaultImplClass(Class.forName(deFaultImplClass));
			}
		}

		// For types 2 and 3 the default value is copied into the enum code or the document
		// content. inquiryBizIdentifyCodeExtensionPoint copies in the opposite direction.
		if (extensionType == 2) {
			extensionPointBean.setExtensionEnumCode(extensionPointBean.getDefaultValue());
		} else if (extensionType == 3) {
			extensionPointBean.setExtensionDocumentContent(extensionPointBean.getDefaultValue());
		}
		
		// The bean is cached only after its classes and method are resolved.
		metadataCachedMap.put(extensionCachedKey, extensionPointBean);
		
		//直接返回查询结果
		return extensionPointBean;
	}
	
	
	
	
	/**
	 * 外部传入的业务身份编码和扩展点代码，然后到二级缓存查找（VALID_DURATION时间内直接使用缓存，否则从服务接口重新加载）
	 * @param bizIdentifyCode
	 * @param extensionCode
	 * @return
	 * @throws Exception
	 */
	public static ExtensionImplementBean inquiryBizIdentifyCodeExtensionPoint (String bizIdentifyCode, String extensionCode) throws Exception {
		// Only a null identity code is rejected; a null extensionCode becomes the text null in the
		// keys.
		if (null == bizIdentifyCode) {
			return null;
		} else {
			// 首先检查二级缓存
			String bizIdentifyCodeExtensionCachedKey = EXTENSION_POINT_KEY+bizIdentifyCode+"|"+extensionCode;
			// For identity S1_T1_A1_default and extension E1, the key is
			// ExtensionPoint|S1_T1_A1_default|E1.
			log.error("定制点执行器：准备从二级缓存中匹配业务身份和扩展点对应的值，KEY<" + bizIdentifyCodeExtensionCachedKey + ">...");
			ExtensionImplementBean extensionImplementBean = 
					(ExtensionImplementBean) metadataCachedMap.get(bizIdentifyCodeExtensionCachedKey);
			// A fresh hit returns at once and skips the extension-point step below. The bean was
			// cached only after that step had attached its extension point.
			if (null != extensionImplementBean && extensionImplementBean.calcCachedDuration() < VALID_DURATION) {
				log.error("定制点执行器：根据二级缓存匹配KEY<" + bizIdentifyCodeExtensionCachedKey + ">找到了定制实现类ExtensionImplementBean");
				//直接取到数据，则在这一步直接返回了
				return (ExtensionImplementBean) extensionImplementBean.returnActualObject();
			} else {
				log.error("定制点执行器：根据匹配KEY<" + bizIdentifyCodeExtensionCachedKey + ">从二级缓存未找到定制实现类，准备从从"
						+ metaDataQuerySV.getClass().getSimpleName()+"中寻找数据...");

				/*
				 * 二级缓存没有查找到数据，执行数据处理顺序：
				 * 1、到服务接口获取数据
				 * 2、拼接KEY进入缓存
				 * 3、返回查询结果
				 */
				extensionImplementBean = metaDataQuerySV.getExtensionImplement(bizIdentifyCode, extensionCode);
				// 首先判断服务查询结果，按照规则，返回的Bean中包含：
				// 1、很多为空的参数；2、isNullResult参数置为true
				if (null == extensionImplementBean || extensionImplementBean.getIsNullResult()) {
					// Empty results are not cached, so the service is asked again on the next
					// call.
					log.error("定制点执行器：根据匹配KEY<" + bizIdentifyCodeExtensionCachedKey + ">未找到实现类，直接返回null");
					return null;
				}
				
				// 实现后续的逻辑
				String implClass = extensionImplementBean.getExtensionImplClassName();
				if (null != implClass && !implClass.isEmpty()) {
					// A class name that cannot be loaded throws out of this method before anything
					// is cached.
					extensionImplementBean.setExtensionImplClass(Class.forName(implClass));
				}
				log.error("定制点执行器：根据匹配KEY<" + bizIdentifyCodeExtensionCachedKey + ">找到了定制实现类!");
			} 
			
			// 从二级缓存中查询相关的元数据
			String extensionCachedKey = extensionCode;
			// Looks the extension point up under the bare extension code, unlike
			// getDomainExtensionPoint's prefixed key.
			ExtensionPointBean extensionPointBean = 
					(ExtensionPointBean) metadataCachedMap.get(extensionCachedKey);
			if (null != extensionPointBean && extensionPointBean.calcCachedDuration() < VALID_DURATION) {
				extensionPointBean = (ExtensionPointBean) extensionPointBean.returnActualObject();
				extensionImplementBean.setExtensionPointBean(extensionPointBean);
			} else {
				/*
				 * 二级缓存没有查找到数据，执行数据处理顺序：
				 * 1、到服务接口获取数据
				 * 2、拼接KEY进入缓存
				 * 3、返回查询结果
				 */
				extensionPointBean = metaDataQuerySV.getExtensionPoint(extensionCode);
				// 首先判断服务查询结果，按照规则，返回的Bean中包含：
				// 1、很多为null的参数；2、isNullResult为true
				if (null == extensionPointBean || extensionPointBean.getIsNullResult()) {
					// Returns null even though an implementation was found, and neither bean is
					// cached.
					return null;
				}
				// 继续后续的逻辑！
				String extensionClassName = extensionPointBean.getExtensionClassName();
				int extensionType = extensionPointBean.getExtensionType();
				if (extensionType == 1 && null != extensionClassName && !extensionClassName.isEmpty()) {
					Class extensionClass = Class.forName(extensionClassName);
					extensionPointBean.setExtensionClass(extensionClass);
					//继续处理实现类、方法、和JAVA反射
					String methodName = extensionPointBean.getMethodName();
					String paramString = extensionPointBean.getParamString();
					if (null != methodName && !methodName.isEmpty()) {
						// paramString为空时，默认参数类型为java.util.Map
						if (StringUtils.isEmpty(paramString)){
							// With a method name but no parameter types, the method is looked up
							// as taking one java.util.Map.
							paramString="java.util.Map";
						}
						Method extensionMethod = ExtensionMethodUtil.getClassMethod(extensionClass, methodName, paramString);
						extensionPointBean.setExtensionMethod(extensionMethod);
					}
					String deFaultImplClass = extensionPointBean.getDeFaultImplClass();
					if (null != deFaultImplClass && !deFaultImplClass.isEmpty()) {
						extensionPointBean.setDefaultImplClass(Class.forName(deFaultImplClass));
					}
				}
				if (extensionType == 2) {
					// For types 2 and 3 the enum code or document content is copied into the
					// default value.
					extensionPointBean.setDefaultValue(extensionPointBean.getExtensionEnumCode());
				} else if (extensionType == 3) {
					extensionPointBean.setDefaultValue(extensionPointBean.getExtensionDocumentContent());
				}
				//处理完成恢复
				if(null != extensionPointBean){
					extensionImplementBean.setExtensionPointBean((ExtensionPointBean) extensionPointBean.returnActualObject());
				}
				// The extension point is cached before the implementation bean, so the next miss
				// for another identity with the same extension code can reuse it.
				metadataCachedMap.put(extensionCachedKey, extensionPointBean);
			}
			
			// The implementation bean is cached only after its extension point has been attached.
			metadataCachedMap.put(bizIdentifyCodeExtensionCachedKey, extensionImplementBean);
			return extensionImplementBean;
		}
	} 
}
