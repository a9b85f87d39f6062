/*
 * Script-type implementation: the script source plus its implementing methods, each carrying a
 * name and a weaving type.
 */
package com.ai.bmg.biz_identifier.model;

import java.util.List;

/**
 * 脚本扩展点的实现：脚本内容及其方法列表。
 */
public class ScriptExtImpl extends ExtsionImpl {

    private String scriptContent;

    /**
     * Each entry's methodImplType says whether it runs before, after, instead of, or on exception
     * of the extension method.
     */
    private List<ScriptImplMethod> implMethodList;

    public String getScriptContent() {
        return scriptContent;
    }

    public void setScriptContent(String scriptContent) {
        this.scriptContent = scriptContent;
    }

    public List<ScriptImplMethod> getImplMethodList() {
        return implMethodList;
    }

    public void setImplMethodList(List<ScriptImplMethod> implMethodList) {
        this.implMethodList = implMethodList;
    }
}
