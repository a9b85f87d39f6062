package com.ai.bmg.biz_identifier.model;

/**
 * 脚本扩展点实现中的方法。
 */
public class ScriptImplMethod extends ImplMethod {
}
