/*
 * Converts stored values to and from JSON with one Jackson mapper per parser, building the target
 * type from the reflected Type that Hawk passes in.
 */
package fr.zenberel.modules.common.userpreference;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.orhanobut.hawk.Parser;

import java.lang.reflect.Type;

/**
 * Hawk's serialisation of the stored values, with Jackson.
 */
public class HawkJacksonParser implements Parser {

    private final ObjectMapper mapper = new ObjectMapper();

    @Override
    public <T> T fromJson(String content, Type type) throws Exception {
        // Null or empty content reads as null rather than failing to parse.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // constructType keeps generic arguments, so a list type reads its elements as their
        // declared type rather than as maps.
        return mapper.readValue(content, mapper.getTypeFactory().constructType(type));
    }

    @Override
    public String toJson(Object body) {
        try {
            return mapper.writeValueAsString(body);
        } catch (Exception e) {
            // Any serialisation failure is rethrown unchecked, with the original as its cause.
            throw new IllegalArgumentException(e);
        }
    }
}
