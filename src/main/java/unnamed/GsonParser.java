/*
 * Converts between JSON text and Java objects using org.json trees and reflection. fromJson parses
 * the text into a tree, and convert walks it against the target type, recursing into list
 * elements, map values and bean fields. Type variables are resolved through a map from variable to
 * actual type, which each bean copies and extends with its own and its superclasses' bindings.
 * toJson goes the other way, with toTree building a JSONObject or JSONArray from maps,
 * collections, arrays and bean fields.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Maps JSON text onto beans by field name, and beans back to JSON. Fields the text lacks keep
 * their defaults; keys without a field are ignored. Empty text gives null; malformed text throws
 * IllegalArgumentException.
 */
public final class GsonParser {

    /**
     * Delegates to the Type overload; a Class carries no type arguments, so generic targets such
     * as List<Foo> need the other overload.
     */
    public <T> T fromJson(String json, Class<T> type) {
        return fromJson(json, (Type) type);
    }

    @SuppressWarnings("unchecked")
    public <T> T fromJson(String json, Type type) {
        // Blank or whitespace-only text returns null before any parsing.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            // nextValue reads only the first JSON value; top-level conversion starts with no type
            // variables bound.
            return (T) convert(new JSONTokener(json).nextValue(), type, new HashMap<TypeVariable<?>, Type>());
        } catch (JSONException | ReflectiveOperationException | ClassCastException | NumberFormatException e) {
            // Parse, reflection, cast and number errors all surface as this one unchecked
            // exception.
            throw new IllegalArgumentException(e);
        }
    }

    public String toJson(Object value) {
        try {
            Object tree = toTree(value);
            // The JSON null is written as "null", a bare string gets quoted, e.g. "a" becomes
            // "\"a\"", and numbers, booleans, objects and arrays give their own JSON text.
            return tree == JSONObject.NULL ? "null" : tree instanceof String ? JSONObject.quote((String) tree) : tree.toString();
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns node converted to type, with env mapping the type variables bound so far to actual
     * types.
     */
    private Object convert(Object node, Type type, Map<TypeVariable<?>, Type> env) throws JSONException, ReflectiveOperationException {
        // Loops because a variable may map to another variable; a variable with no binding is left
        // as it is, and rawType then treats it as Object.
        while (type instanceof TypeVariable && env.containsKey(type)) {
            type = env.get(type);
        }
        // A JSON null gives null for every target; bean fields of primitive type then keep their
        // defaults (see below).
        if (node == null || node == JSONObject.NULL) {
            return null;
        }
        Class<?> raw = rawType(type);
        if (raw == String.class) {
            // Any node becomes its text, so a number 12 gives "12" and a nested object gives its
            // JSON text.
            return node.toString();
        }
        if (raw == int.class || raw == Integer.class) {
            // number also accepts numeric strings: "42" gives 42, and 4.7 gives 4 because the
            // fraction is dropped.
            return number(node).intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return number(node).longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return number(node).doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return number(node).floatValue();
        }
        if (raw == short.class || raw == Short.class) {
            return number(node).shortValue();
        }
        if (raw == byte.class || raw == Byte.class) {
            return number(node).byteValue();
        }
        if (raw == boolean.class || raw == Boolean.class) {
            // A string counts as true only when it reads "true", ignoring case, so "1" gives
            // false.
            return node instanceof Boolean ? node : Boolean.valueOf(node.toString());
        }
        if (raw == char.class || raw == Character.class) {
            // Takes the first character of the node's text.
            return node.toString().charAt(0);
        }
        // Type arguments of a parameterized target, e.g. [Foo] for List<Foo>; null for a plain
        // class.
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            // A Java array target is filled element by element using its component type.
            if (raw.isArray()) {
                Object out = Array.newInstance(raw.getComponentType(), array.length());
                for (int i = 0; i < array.length(); i++) {
                    Array.set(out, i, convert(array.get(i), raw.getComponentType(), env));
                }
                return out;
            }
            // Every other target for a JSON array gets an ArrayList, typed by the first type
            // argument, or Object without one.
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i), args != null ? args[0] : Object.class, env));
            }
            return list;
        }
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            // Map and Object targets get a LinkedHashMap, which keeps the key order; the values
            // use the second type argument, e.g. Foo for Map<String, Foo>.
            if (Map.class.isAssignableFrom(raw) || raw == Object.class) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, convert(object.get(key), args != null ? args[1] : Object.class, env));
                }
                return map;
            }
            // Copied, so the bindings of this bean do not leak into its sibling values.
            Map<TypeVariable<?>, Type> scope = new HashMap<>(env);
            // Binds the class's own parameters, e.g. Page<Foo> maps Page's T to Foo.
            bind(raw, args, scope);
            // The bean needs a no-argument constructor of any visibility; without one, the
            // NoSuchMethodException ends up as IllegalArgumentException.
            Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            // Walks up the superclasses so that inherited fields are filled too.
            for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
                // Binds a superclass's parameters from the extends clause, e.g. class FooPage
                // extends Page<Foo> maps Page's T to Foo.
                if (c.getGenericSuperclass() instanceof ParameterizedType) {
                    bind(c.getSuperclass(), ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments(), scope);
                }
                // The exact field name wins when the object has it; otherwise any name ending in
                // X, not only keyword names, falls back to the name without it, e.g. totalX reads
                // "total".
                for (Field field : c.getDeclaredFields()) {
                    // A field named after a Java keyword plus X (defaultX) reads the keyword's key.
                    String key = object.has(field.getName()) || !field.getName().endsWith("X") ? field.getName()
                            : field.getName().substring(0, field.getName().length() - 1);
                    // A field named _$ plus a key that is no Java name (_$1) reads that key ("1").
                    if (field.getName().startsWith("_$")) {
                        key = field.getName().substring(2);
                    }
                    // Static and transient fields are never filled, and keys missing from the
                    // object leave the field's default.
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || !object.has(key)) {
                        continue;
                    }
                    // Uses the generic field type, so a List<Foo> field gets Foo elements, with
                    // type variables resolved through this bean's bindings.
                    Object value = convert(object.get(key), field.getGenericType(), scope);
                    // Null is not written into a primitive field, which keeps 0 or false, because
                    // Field.set would reject it.
                    if (value != null || !field.getType().isPrimitive()) {
                        // Allows private and final-free non-public fields to be written.
                        field.setAccessible(true);
                        field.set(bean, value);
                    }
                }
            }
            return bean;
        }
        // Enum constants match when their toString equals the node's text; with no match, the raw
        // node falls through.
        if (raw.isEnum()) {
            for (Object constant : raw.getEnumConstants()) {
                if (constant.toString().equals(node.toString())) {
                    return constant;
                }
            }
        }
        // Any other case returns the node as org.json parsed it, e.g. an Integer or Long for an
        // Object target.
        return node;
    }

    /**
     * Pairs type parameters with arguments by position, stopping at the shorter list; an argument
     * that is itself a bound variable is replaced by its binding.
     */
    private static void bind(Class<?> raw, Type[] args, Map<TypeVariable<?>, Type> scope) {
        TypeVariable<?>[] vars = raw.getTypeParameters();
        for (int i = 0; args != null && i < vars.length && i < args.length; i++) {
            Type arg = args[i];
            scope.put(vars[i], arg instanceof TypeVariable && scope.containsKey(arg) ? scope.get(arg) : arg);
        }
    }

    /**
     * Wildcards, generic arrays and unbound variables all give Object, so their values come back
     * as maps, lists or raw values.
     */
    private static Class<?> rawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    /**
     * Non-number nodes are parsed as Double from their text; text such as "true" throws
     * NumberFormatException, which fromJson wraps.
     */
    private static Number number(Object node) {
        return node instanceof Number ? (Number) node : Double.valueOf(node.toString());
    }

    private Object toTree(Object value) throws JSONException, IllegalAccessException {
        if (value == null) {
            // JSONObject.NULL keeps null entries in arrays and maps; bean fields that are null are
            // left out instead.
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        // Characters and enums are written as text, and for enums this is the toString that
        // convert matches when reading back.
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        // Keys are written with String.valueOf, so non-string keys become their text.
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(e.getKey()), toTree(e.getValue()));
            }
            return object;
        }
        // Collections and arrays keep their iteration order.
        if (value instanceof Collection || value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    array.put(toTree(item));
                }
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    array.put(toTree(Array.get(value, i)));
                }
            }
            return array;
        }
        // Bean fields are read from the class itself upward; the has check means a subclass field
        // hides a superclass field of the same name.
        JSONObject object = new JSONObject();
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped along with static and transient ones.
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object fieldValue = field.get(value);
                // Null fields are omitted, so toJson of a bean never writes a null member.
                if (fieldValue != null && !object.has(field.getName())) {
                    object.put(field.getName(), toTree(fieldValue));
                }
            }
        }
        return object;
    }
}
