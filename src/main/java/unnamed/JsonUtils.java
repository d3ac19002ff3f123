package unnamed;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Bean and bean-list JSON, by field name (GsonParser). Text starting with '[' reads as a list of
 * the given class, other text as one object; the caller's variable type says which it expects.
 */
public final class JsonUtils {
    private static final GsonParser PARSER = new GsonParser();

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, final Class<?> type) {
        if (json == null || !json.trim().startsWith("[")) {
            return (T) PARSER.fromJson(json, type);
        }
        return PARSER.fromJson(json, new java.lang.reflect.ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{type};
            }

            @Override
            public Type getRawType() {
                return List.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        });
    }

    public static String toJson(Object value) {
        return PARSER.toJson(value);
    }
}
