// Stand-in for the metadata management server's client, which cannot be had. It answers in-process
// from a local JSON data file holding that server's records.
package com.asiainfo.bp.client;

import com.ai.bmg.biz_identifier.model.ClassExtImpl;
import com.ai.bmg.biz_identifier.model.EnumExtImpl;
import com.ai.bmg.biz_identifier.model.ExtsionImpl;
import com.ai.bmg.biz_identifier.model.ScriptExtImpl;
import com.ai.bmg.biz_identifier.model.TextExtImpl;
import com.ai.bmg.domain.model.ClassExtension;
import com.ai.bmg.domain.model.EnumExtension;
import com.ai.bmg.domain.model.Extension;
import com.ai.bmg.domain.model.TextExtension;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Answers the metadata server's paths from a JSON file, re-read on every call. The file is named by
 * the system property {@code bmg.client.data} (a file path, else a classpath resource), by default
 * the classpath resource {@code bmg-client-data.json}. Shape (every section optional):
 * <pre>
 * {
 *   "extensions": [ {"type": "ClassExtension", "id": 1, "code": "IOrderSV#submit", "domainClassInterfaceId": 10,
 *                    "defaultImplClass": "com.x.OrderSVImpl", "defaultImplMethodName": "submit"},
 *                   {"type": "EnumExtension", "id": 2, "code": "...", "domainClassInterfaceId": 11,
 *                    "enumValueList": [{"code": "A", "isDefault": 0}, {"code": "B", "isDefault": 1}]},
 *                   {"type": "TextExtension", "id": 3, "code": "...", "domainClassInterfaceId": 12, "defaultText": "..."} ],
 *   "classInterfaces": [ {"id": 10, "parameters": "java.util.Map"} ],
 *   "domains": [ {"code": "order", "classes": ["com.x.IOrderSV"]} ],
 *   "tenantAbilities": [ {"tenantAbilityId": 100, "tenantId": 1, "abilityId": 2, "decisionContent": null, "status": "Release"} ],
 *   "bizIdentifiers": [ {"code": "T1_A1_default", "tenantAbilityId": 100, "extsionImplList": [
 *       {"type": "ClassExtImpl", "extensionId": 1, "classFullName": "com.x.T1OrderImpl",
 *        "implMethodList": [{"name": "submit", "methodImplType": "Replace"}]},
 *       {"type": "EnumExtImpl", "extensionId": 2, "enumCode": "A"} ]} ]
 * }
 * </pre>
 * Every extension and extsionImplList record needs "type": the simple name of Extension or one of
 * its subclasses (ClassExtension, EnumExtension, TextExtension), or of ExtsionImpl or one of its
 * subclasses (ClassExtImpl, EnumExtImpl, TextExtImpl, ScriptExtImpl); a missing or unknown type is
 * an error. Ids are matched by their text, so a path id "null" matches no record.
 * Fields the models lack (such as "id") are ignored.
 */
public class RestTemplateClient {

    public static final String DATA_PROPERTY = "bmg.client.data";

    public static final String DEFAULT_RESOURCE = "bmg-client-data.json";

    /** 多态由此处的 mix-in 处理，模型类上不加注解。 */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
    private abstract static class TypedMixIn {
    }

    private static final ObjectMapper MAPPER = JsonMapper.builder()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .addMixIn(Extension.class, TypedMixIn.class)
            .addMixIn(ExtsionImpl.class, TypedMixIn.class)
            .registerSubtypes(ClassExtension.class, EnumExtension.class, TextExtension.class,
                    ClassExtImpl.class, EnumExtImpl.class, TextExtImpl.class, ScriptExtImpl.class)
            .build();

    private RestTemplateClient() {
    }

    public static <T> T getOne(BmgControllerEnum controller, String path, Map<String, Object> params, Class<T> clazz)
            throws Exception {
        List<JsonNode> found = find(controller, path, params, false);
        return found.isEmpty() ? null : MAPPER.treeToValue(found.get(0), clazz);
    }

    public static <T> List<T> getList(BmgControllerEnum controller, String path, Map<String, Object> params,
            Class<T> clazz) throws Exception {
        List<T> result = new ArrayList<T>();
        for (JsonNode node : find(controller, path, params, true)) {
            result.add(MAPPER.treeToValue(node, clazz));
        }
        return result;
    }

    /** The records a path names; wantList tells getList from getOne, and each path serves one of them. */
    private static List<JsonNode> find(BmgControllerEnum controller, String path, Map<String, Object> params,
            boolean wantList) throws Exception {
        String[] p = String.valueOf(path).split("/", -1);
        String route = controller + "/" + p[0] + "/" + (p.length - 1);
        boolean list;
        List<JsonNode> found;
        switch (route) {
        case "domainController/findByCodeOfExtension/0":
            list = false;
            found = match(load().path("extensions"), "code", param(params, "code"), null, null);
            break;
        case "domainController/findExtension/1":
            list = false;
            found = match(load().path("extensions"), "id", p[1], null, null);
            break;
        case "domainController/findClassInterface/1":
            list = false;
            found = match(load().path("classInterfaces"), "id", p[1], null, null);
            break;
        case "domainController/findDomainClassesByDomainCodes/0":
            list = true;
            found = domainClasses(load().path("domains"), params == null ? null : params.get("domainCodes"));
            break;
        case "tenantController/findBizIdentifierByCode/0":
            list = true;
            found = match(load().path("bizIdentifiers"), "code", param(params, "code"), null, null);
            break;
        case "tenantController/findByTenantAbilityId/1":
            list = false;
            found = match(load().path("tenantAbilities"), "tenantAbilityId", p[1], null, null);
            break;
        case "tenantController/findByTenantIdAndAbilityId/2":
            list = false;
            found = match(load().path("tenantAbilities"), "tenantId", p[1], "abilityId", p[2]);
            break;
        case "tenantController/findBizIdentifiersByTenantAbilityId/1":
            list = true;
            found = match(load().path("bizIdentifiers"), "tenantAbilityId", p[1], null, null);
            break;
        default:
            throw new IllegalArgumentException("Unknown path for " + controller + ": " + path);
        }
        if (list != wantList) {
            throw new IllegalArgumentException(controller + " " + path + " answers "
                    + (list ? "a list; use getList" : "one record; use getOne"));
        }
        return found;
    }

    /** Records whose field1 (and field2, when given) text equals the value; a null value matches none. */
    private static List<JsonNode> match(JsonNode records, String field1, String value1, String field2,
            String value2) {
        List<JsonNode> found = new ArrayList<JsonNode>();
        if (value1 == null || (field2 != null && value2 == null)) {
            return found;
        }
        for (JsonNode record : records) {
            if (value1.equals(text(record, field1)) && (field2 == null || value2.equals(text(record, field2)))) {
                found.add(record);
            }
        }
        return found;
    }

    /** The class names of the given domains, domain by domain in the order given. */
    private static List<JsonNode> domainClasses(JsonNode domains, Object codes) {
        Collection<?> wanted = codes instanceof Collection ? (Collection<?>) codes
                : codes == null ? Collections.emptyList() : Collections.singletonList(codes);
        List<JsonNode> found = new ArrayList<JsonNode>();
        for (Object code : wanted) {
            for (JsonNode domain : match(domains, "code", Objects.toString(code, null), null, null)) {
                domain.path("classes").forEach(found::add);
            }
        }
        return found;
    }

    private static String text(JsonNode record, String field) {
        JsonNode value = record.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }

    private static String param(Map<String, Object> params, String name) {
        return params == null ? null : Objects.toString(params.get(name), null);
    }

    private static JsonNode load() throws Exception {
        String name = System.getProperty(DATA_PROPERTY, DEFAULT_RESOURCE);
        Path file = Path.of(name);
        if (Files.isRegularFile(file)) {
            return MAPPER.readTree(file.toFile());
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = RestTemplateClient.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name)) {
            if (in == null) {
                throw new FileNotFoundException("BMG client data not found: " + name + " (set -D" + DATA_PROPERTY + ")");
            }
            return MAPPER.readTree(in);
        }
    }
}
