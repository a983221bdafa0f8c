/*
 * parseObject creates a bean through its no-argument constructor and fills it key by key,
 * converting each JSON value to the field's declared generic type through convert. convert
 * recurses into arrays, collections, maps and nested beans. parseCollection applies convert to
 * each element of a top-level array. toJSON works the other way through toJSONValue, using the
 * same fields map, so static, transient and synthetic fields are skipped in both directions.
 */
package com.welreria.telematics.asapp.volley;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the server's JSON onto the entity classes and back. Each JSON key goes to the field of the
 * same name (a subclass field before a superclass field of that name), through its setter
 * set&lt;Name&gt; when the class has one taking the field's type.
 */
public class JSONHelper {

    public static <T> T parseObject(String json, Class<T> cls) throws JSONException {
        if (json == null) {
            return null;
        }
        // Malformed text throws JSONException from the JSONObject constructor instead of returning
        // null.
        return parseObject(new JSONObject(json), cls);
    }

    public static <T> T parseObject(JSONObject json, Class<T> cls) throws JSONException {
        if (json == null) {
            return null;
        }
        T bean;
        try {
            // Needs an accessible no-argument constructor; any failure is rethrown as
            // JSONException naming the class.
            bean = cls.newInstance();
        } catch (Exception e) {
            throw new JSONException("cannot create " + cls.getName() + ": " + e);
        }
        Map<String, Field> fields = fields(cls);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys with no matching field are skipped, so extra server fields do not stop parsing.
            Field field = fields.get(key);
            if (field == null) {
                continue;
            }
            Object value = convert(json.get(key), field.getGenericType());
            // A null for a primitive field, from JSON null or an empty number string, leaves the
            // field at its constructor value instead of failing when unboxing.
            if (value == null && field.getType().isPrimitive()) {
                continue;
            }
            try {
                // getMethod finds only public setters, inherited ones included. Without one, the
                // field is written directly, which is possible because fields made it accessible.
                Method setter = setter(cls, field);
                if (setter != null) {
                    setter.invoke(bean, value);
                } else {
                    field.set(bean, value);
                }
            } catch (Exception e) {
                // Exceptions thrown by a setter, and a value of the wrong type for the field, are
                // reported as JSONException naming the key.
                throw new JSONException("cannot set " + key + ": " + e);
            }
        }
        return bean;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Collection parseCollection(String json, Class<? extends Collection> collType, Class<?> itemType)
            throws JSONException {
        if (json == null) {
            return null;
        }
        Collection collection;
        try {
            // collType must be a concrete class with a no-argument constructor, such as ArrayList;
            // an interface such as List fails here.
            collection = collType.newInstance();
        } catch (Exception e) {
            throw new JSONException("cannot create " + collType.getName() + ": " + e);
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            // itemType is a plain class, so element generics are lost. Each element is converted
            // on its own, and one that converts to null is added as null.
            collection.add(convert(array.get(i), itemType));
        }
        return collection;
    }

    /**
     * The object's fields as JSON text (an array for a collection or array); null fields are
     * left out. Returns null when the object cannot be written.
     */
    public static String toJSON(Object obj) {
        try {
            // String.valueOf turns a null object into the text null, and a top-level String or
            // Number into its plain text with no JSON quoting.
            return String.valueOf(toJSONValue(obj));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Object toJSONValue(Object obj) throws Exception {
        // Scalars are returned unchanged so that JSONObject and JSONArray encode them; Character
        // and Enum become their toString text.
        if (obj == null || obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
            return obj;
        }
        if (obj instanceof Character || obj instanceof Enum) {
            return obj.toString();
        }
        if (obj instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) obj) {
                // Null items become JSONObject.NULL so array positions are kept, while putOpt
                // below simply drops a null map value or null field.
                array.put(item == null ? JSONObject.NULL : toJSONValue(item));
            }
            return array;
        }
        if (obj.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(obj); i++) {
                Object item = Array.get(obj, i);
                array.put(item == null ? JSONObject.NULL : toJSONValue(item));
            }
            return array;
        }
        JSONObject json = new JSONObject();
        if (obj instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                // Keys are turned into text with String.valueOf, so two keys with the same text
                // overwrite each other and the later entry wins.
                json.putOpt(String.valueOf(entry.getKey()), toJSONValue(entry.getValue()));
            }
            return json;
        }
        // Fields are written in the map's order: the class's own fields first, then those of each
        // superclass in turn.
        for (Field field : fields(obj.getClass()).values()) {
            json.putOpt(field.getName(), toJSONValue(field.get(obj)));
        }
        return json;
    }

    /**
     * The JSON value as the given field type; null for JSON null, an empty number, or a type this
     * class does not map.
     */
    private static Object convert(Object value, Type type) throws JSONException {
        Class<?> cls = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (cls == String.class) {
            return value.toString();
        }
        if (cls == boolean.class || cls == Boolean.class) {
            // A value that is not a Boolean counts as true only for the exact text true, so 1 or
            // TRUE give false.
            return value instanceof Boolean ? value : Boolean.valueOf("true".equals(value.toString()));
        }
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) {
            String text = value.toString().trim();
            if (text.length() == 0) {
                return null;
            }
            // Text is read with Double.valueOf, so "12.7" for an int field becomes 12 by
            // truncation, and text that is not a number throws NumberFormatException.
            Number number = value instanceof Number ? (Number) value : Double.valueOf(text);
            if (cls == int.class || cls == Integer.class) {
                return number.intValue();
            } else if (cls == long.class || cls == Long.class) {
                return number.longValue();
            } else if (cls == double.class || cls == Double.class) {
                return number.doubleValue();
            } else if (cls == float.class || cls == Float.class) {
                return number.floatValue();
            }
            // byte, short, char and other Number types such as BigDecimal are not mapped and give
            // null; parseObject then leaves a primitive field of those types unset.
            return null;
        }
        if (cls.isArray() && value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Object result = Array.newInstance(cls.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                Array.set(result, i, convert(array.get(i), cls.getComponentType()));
            }
            return result;
        }
        if (Collection.class.isAssignableFrom(cls) && value instanceof JSONArray) {
            // Without type arguments, as with a raw List field, Object.class returns each element
            // in its JSON form. The result is always an ArrayList, so the field's type must accept
            // one, such as List or Collection.
            Type itemType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0]
                    : Object.class;
            JSONArray array = (JSONArray) value;
            ArrayList<Object> result = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                result.add(convert(array.get(i), itemType));
            }
            return result;
        }
        if (Map.class.isAssignableFrom(cls) && value instanceof JSONObject) {
            // Index 1 is the value type; keys stay strings and the result is always a HashMap.
            Type valueType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[1]
                    : Object.class;
            JSONObject json = (JSONObject) value;
            HashMap<String, Object> result = new HashMap<String, Object>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, convert(json.get(key), valueType));
            }
            return result;
        }
        // An Object field receives the raw org.json value: a JSONObject, JSONArray, String, Number
        // or Boolean.
        if (cls == Object.class) {
            return value;
        }
        // Any other class is treated as a bean and filled recursively. A value that is not an
        // object, or an array for a field that is not an array or collection, yields null.
        if (value instanceof JSONObject) {
            return parseObject((JSONObject) value, cls);
        }
        return null;
    }

    /**
     * The instance fields of cls and its superclasses by name; a subclass field hides a
     * superclass field of the same name.
     */
    private static Map<String, Field> fields(Class<?> cls) {
        Map<String, Field> fields = new LinkedHashMap<String, Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Transient fields are left out of both parsing and writing, and so are synthetic
                // ones such as an inner class's reference to its outer instance.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || fields.containsKey(field.getName())) {
                    continue;
                }
                // Lets parseObject and toJSONValue read and write private fields directly.
                field.setAccessible(true);
                fields.put(field.getName(), field);
            }
        }
        return fields;
    }

    private static Method setter(Class<?> cls, Field field) {
        String name = field.getName();
        try {
            // For a field named speed this looks for a public setSpeed whose single parameter is
            // exactly the field's type; a setter taking another type is not found, and the field
            // is written directly.
            return cls.getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), field.getType());
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
