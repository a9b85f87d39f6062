// Stand-in for the outside library's BusinessObjectsSerializer: JSON via Jackson, written for this project.
package com.ai.abc.util.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;

/**
 * 业务对象序列化为 JSON 文本。
 */
public final class BusinessObjectsSerializer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private BusinessObjectsSerializer() {
    }

    public static String serialize(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
