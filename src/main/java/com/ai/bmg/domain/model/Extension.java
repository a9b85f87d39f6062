/*
 * Base extension point model: a code and the id of the domain class interface that declares it,
 * extended by the class, enum and text extension types.
 */
package com.ai.bmg.domain.model;

/**
 * 扩展点（元数据管理服务的领域模型）：编码及其所属领域类接口。
 */
public class Extension {

    private String code;

    private Long domainClassInterfaceId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getDomainClassInterfaceId() {
        return domainClassInterfaceId;
    }

    public void setDomainClassInterfaceId(Long domainClassInterfaceId) {
        this.domainClassInterfaceId = domainClassInterfaceId;
    }
}
