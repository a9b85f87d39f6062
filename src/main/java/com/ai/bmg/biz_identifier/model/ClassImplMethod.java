package com.ai.bmg.biz_identifier.model;

/**
 * 类扩展点实现中的方法。
 */
public class ClassImplMethod extends ImplMethod {
}
