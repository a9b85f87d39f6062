// Stand-in for the metadata management server's client, which cannot be had; together with
// RestTemplateClient it answers from a local JSON data file instead of the server.
package com.asiainfo.bp.client;

/**
 * 元数据管理服务的控制器。
 */
public enum BmgControllerEnum {
    domainController, tenantController
}
