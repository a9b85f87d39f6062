/*
 * Class-type implementation: adds the implementing methods of the inherited class name, each with
 * its weaving type.
 */
package com.ai.bmg.biz_identifier.model;

import java.util.List;

/**
 * 类扩展点的实现：实现类中的方法列表。
 */
public class ClassExtImpl extends ExtsionImpl {

    private List<ClassImplMethod> implMethodList;

    public List<ClassImplMethod> getImplMethodList() {
        return implMethodList;
    }

    public void setImplMethodList(List<ClassImplMethod> implMethodList) {
        this.implMethodList = implMethodList;
    }
}
