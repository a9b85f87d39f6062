/*
 * Parses and evaluates the DMN decision tables that decide the business identity. Both operations
 * go through one Camunda DMN engine, built from the default configuration when the class loads.
 */
package com.ai.bmg.engine.executer;

import java.io.InputStream;
import java.util.Map;

import org.camunda.bpm.dmn.engine.DmnDecision;
import org.camunda.bpm.dmn.engine.DmnDecisionTableResult;
import org.camunda.bpm.dmn.engine.DmnEngine;
import org.camunda.bpm.dmn.engine.DmnEngineConfiguration;

/**
 * 业务身份判定决策表的解析与执行，共用一个默认配置的DMN引擎。
 */
public class DecisionTableHelper {

	/**
	 * The engine is built once and shared by both static methods, so no call rebuilds it.
	 */
	private static final DmnEngine dmnEngine = DmnEngineConfiguration.createDefaultDmnEngineConfiguration().buildEngine();

	/**
	 * 按决策编号从DMN XML中解析决策
	 */
	public static DmnDecision parseDecision(String decisionKey, InputStream dmnXml) {
		return dmnEngine.parseDecision(decisionKey, dmnXml);
	}

	/**
	 * 以给定变量执行决策表
	 */
	public static DmnDecisionTableResult evaluateDecisionTable(DmnDecision decision, Map<String, Object> variables) {
		return dmnEngine.evaluateDecisionTable(decision, variables);
	}
}
