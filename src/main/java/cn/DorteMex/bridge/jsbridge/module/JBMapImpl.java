/*
 * Keyed JS object that mirrors JBArrayImpl. It is filled from a parsed JSONObject or by the put
 * methods, and it hosts the static helpers both classes share: wrap for turning parsed JSON into
 * bridge types, toNumber for numeric reads, typeOf for type codes and literal for writing JS.
 * convertJS walks the entries with literal to produce an object literal that JBUtils can put
 * straight into a script.
 */
package cn.DorteMex.bridge.jsbridge.module;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JS 对象：页面传来的参数（由 JSON 解析），或原生构造后传给页面（convertJS 得到 JS 字面量）
 */
public class JBMapImpl implements WritableJBMap {

    /**
     * Insertion-ordered, so convertJS writes keys in the order they were added.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public JBMapImpl() {
    }

    /**
     * Copies every key now and wraps nested values, so the map no longer depends on the
     * JSONObject.
     */
    public JBMapImpl(JSONObject object) {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, wrap(object.opt(key)));
        }
    }

    /**
     * JSON null and Java null both become null, so isNull is true for them; other values such as
     * String, Integer or Boolean are kept as they are.
     */
    static Object wrap(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return new JBMapImpl((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new JBArrayImpl((JSONArray) value);
        }
        return value;
    }

    static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        // Non-number values are parsed as doubles, so "12" becomes 12.0 and then getInt gives 12;
        // null becomes "null" and throws NumberFormatException.
        return Double.valueOf(String.valueOf(value));
    }

    /**
     * Values are tested in order, and anything not matched, including Character, is reported as
     * STRING.
     */
    static int typeOf(Object value) {
        if (value == null) return JBArrayImpl.TYPE_NULL;
        if (value instanceof Boolean) return JBArrayImpl.TYPE_BOOLEAN;
        if (value instanceof Number) return JBArrayImpl.TYPE_NUMBER;
        if (value instanceof JBMap) return JBArrayImpl.TYPE_MAP;
        if (value instanceof JBArray) return JBArrayImpl.TYPE_ARRAY;
        if (value instanceof JBCallback) return JBArrayImpl.TYPE_CALLBACK;
        return JBArrayImpl.TYPE_STRING;
    }

    /**
     * Shared by both convertJS methods, so nested maps and arrays are written recursively.
     */
    static String literal(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof JsObject) {
            return ((JsObject) value).convertJS();
        }
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        // A callback has no JS literal form and is written as null.
        if (value instanceof JBCallback) {
            return "null";
        }
        // Any other value is quoted and escaped as a JSON string, so a Character 'x' becomes "x".
        return JSONObject.quote(String.valueOf(value));
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return values.keySet();
    }

    @Override
    public boolean isNull(String name) {
        // A missing key also counts as null, so isNull does not tell a missing key from an
        // explicit null; use hasKey for that.
        return values.get(name) == null;
    }

    @Override
    public String getString(String name) {
        Object v = values.get(name);
        // A nested map or array is returned as its JS literal text.
        return v == null ? null : v instanceof JsObject ? ((JsObject) v).convertJS() : String.valueOf(v);
    }

    @Override
    public int getInt(String name) {
        // A missing key reaches toNumber as null and throws NumberFormatException instead of
        // returning 0.
        return toNumber(values.get(name)).intValue();
    }

    @Override
    public long getLong(String name) {
        return toNumber(values.get(name)).longValue();
    }

    @Override
    public boolean getBoolean(String name) {
        Object v = values.get(name);
        // A missing key gives false, and string values follow Boolean.parseBoolean, so only "true"
        // in any case gives true.
        return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    @Override
    public JBArray getJBArray(String name) {
        // Throws ClassCastException when the value is not an array; getJBMap and getCallback work
        // the same way.
        return (JBArray) values.get(name);
    }

    @Override
    public JBMap getJBMap(String name) {
        return (JBMap) values.get(name);
    }

    @Override
    public JBCallback getCallback(String name) {
        return (JBCallback) values.get(name);
    }

    @Override
    public double getDouble(String name) {
        return toNumber(values.get(name)).doubleValue();
    }

    @Override
    public Object get(String name) {
        return values.get(name);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, WritableJBArray array) {
        values.put(key, array);
    }

    @Override
    public void putMap(String key, WritableJBMap map) {
        values.put(key, map);
    }

    @Override
    public void putCallback(String key, JBCallback callback) {
        values.put(key, callback);
    }

    /**
     * For example, putInt("a", 1) then putArray("b", [true]) produce {"a":1,"b":[true]}, with keys
     * quoted through JSONObject.quote.
     */
    @Override
    public String convertJS() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append(JSONObject.quote(e.getKey())).append(':').append(literal(e.getValue()));
        }
        return sb.append('}').toString();
    }

    @Override
    public String toString() {
        return convertJS();
    }
}
