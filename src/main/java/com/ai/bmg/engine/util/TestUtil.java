/*
 * Debug-logging helpers that dump maps, DataContainer properties and object graphs field by field,
 * plus helpers that build a one-entry DataContainer and a random nine-digit ID. printObject walks
 * an object's class chain and logs each declared field through ReflectUtils. It recurses into
 * ArrayList members and into fields whose declared type name contains "com.ai.bss". A per-thread
 * identity set holds the objects being printed, so a cycle stops instead of looping. Most print
 * methods return at once unless debug logging is on.
 */
package com.ai.bmg.engine.util;

import com.ai.abc.util.ReflectUtils;
import com.ai.abc.util.serializer.BusinessObjectsSerializer;
import com.ai.appframe2.bo.DataContainer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestUtil {
	private static final Logger log = LoggerFactory.getLogger(TestUtil.class);
	// 当前线程正在打印的对象，遇到环形引用时不再重复进入
	private static final ThreadLocal<Set<Object>> PRINTING = ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));
	
    public static DataContainer generateDataContainer(String key, String value){
    	DataContainer dataContainer = new DataContainer();
    	dataContainer.getNewProperties().put(key, value);
    	return dataContainer;
    }
    
    public static void printResult(Map<String, Object> result){
    	if (!log.isDebugEnabled()) {
    		return;
    	}
    	try {
        	int i = 0;
			for(Map.Entry<String, Object> e : result.entrySet()){
				// Each line shows a 3-wide counter, "Field:" padded to 8, and the key
				// right-aligned in 25; a null value prints as empty.
				log.debug(String.format("%3d%8s%25s = %s", ++i, "Field:", e.getKey(), (e.getValue() == null ? "" : e.getValue())));
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
    }
    
    public static void printfDataContainer(DataContainer dataContainer, Object currentObject, Class<?> clazz, String interfaceKey, String method) {
    	if (!log.isDebugEnabled()) {
    		return;
    	}
    	log.debug(String.format("===================================Begin Class:%s", clazz.getSimpleName()));
    	log.debug(String.format("%11s%s", "Object:", currentObject.toString()));
    	log.debug(String.format("%11s%s.%s", "Interface:", interfaceKey, method));
		log.debug(String.format("%11s%20s DataContainer:%s", "Class name:", clazz.getSimpleName(), BusinessObjectsSerializer.serialize(dataContainer.getProperties())));
		try {
			log.debug(String.format("===================================End   Class:%s", clazz.getSimpleName()));
		} catch (Exception e) {
			log.error("printfDataContainer Exception ",e);
		}
	}
    
    @SuppressWarnings("unchecked")
	public static void printfDataContainerProperties(Object dataContainer) {
    	int i = 0;
    	// Unlike the other print methods, this one has no debug check, and the cast throws
    	// ClassCastException for anything but a DataContainer.
    	for(Map.Entry<String, Object> e : ((DataContainer)dataContainer).getProperties().entrySet()){
			log.debug(String.format("%3d%8s%25s = %s", ++i, "Field:", e.getKey(), (e.getValue() == null ? "" : e.getValue())));
		}
	}
	
	public static void printObject(Object object){
		if (!log.isDebugEnabled()) {
			return;
		}
		// add returns false when this same instance is already being printed higher up this
		// thread's call chain, which is what stops cycles.
		if(object == null || !PRINTING.get().add(object)){
			return;
		}
		try {
			// Only ArrayList is expanded member by member; the finally block still removes the
			// list after this return.
			if(object instanceof ArrayList){
				printListObject(object);
				return;
			}
			log.debug(String.format("===================================Begin Object:%s", object.getClass().getSimpleName()));
			log.debug(String.format("%11s%s", "Object:", object.toString()));
			// getDeclaredFields omits inherited fields, so the loop climbs every superclass up to
			// Object to print them all.
			for(Class<?> currentClazz=object.getClass(); currentClazz != null; currentClazz = currentClazz.getSuperclass()) {
				log.debug(String.format("%11s%s", "Class name:", currentClazz.getName()));
				String currentClazzName = currentClazz.getName();
				// String, Long, Timestamp and Date show only their class name; their fields are
				// skipped.
				if("java.lang.String".equals(currentClazzName) || "java.lang.Long".equals(currentClazzName) || "java.sql.Timestamp".equals(currentClazzName) || "java.sql.Date".equals(currentClazzName)){
				}else{
					printObjectData(object, currentClazz);
				}
			}
			log.debug(String.format("===================================End   Object:%s", object.getClass().getSimpleName()));
		} catch (Exception e) {
			log.error(e.getMessage());
		} finally {
			// Removing the object lets it be printed again later from another path instead of
			// being skipped for the rest of the thread's life.
			PRINTING.get().remove(object);
		}
	}
	
	@SuppressWarnings({"rawtypes", "unused"})
	private static void printObjectData(Object object, Class clazz){
		try {
			Object fieldValue;
			int i = 0;
			for (Field field : clazz.getDeclaredFields()) {
				// Failures are caught per field, so one unreadable field is logged and the rest
				// still print; the counter restarts for each class.
				try {
					if("serialVersionUID".equals(field.getName())){
						continue;
					}
					fieldValue = ReflectUtils.getFieldValue(object, clazz, field.getName());
					log.debug(String.format("%3d%8s%25s = %s", ++i, "Field:", field.getName(), (fieldValue == null ? "" : fieldValue)));
					if(null != fieldValue){
						if(fieldValue instanceof ArrayList){
							printListObject(fieldValue);
						}
						// Fields whose type name contains "com.ai.bss" are printed recursively; an
						// object already being printed is not entered again.
						if(field.getType().getName().contains("com.ai.bss")){
							log.debug(String.format("-----------------------------------Begin Member Belongs to:%s", object.getClass().getSimpleName()));
							printObject(fieldValue);
							log.debug(String.format("-----------------------------------End   Member Belongs to:%s", object.getClass().getSimpleName()));
						}
					}
				} catch (Exception e) {
					log.error(e.getMessage());
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
	}
	
	private static void printListObject(Object listObject){
		List list = (List)listObject;
		
		for(Object member:list){
			printObject(member);
		}
	}
	
	public synchronized static	Long generateID() {
		// Math.random is in [0,1), so n runs from 100000000 to 999999999 and always has nine
		// digits; for example 0.5 gives 450000000 + 100000000 = 550000000.
		int n = (int) (Math.random() * 900000000) + 100000000;		
		return (long)n;
	}
}
