/*
 * Ordered list of JS values, filled either from a parsed JSONArray or by the push methods. Nested
 * JSON objects and arrays become JBMapImpl and JBArrayImpl through JBMapImpl.wrap, and JSON null
 * becomes Java null. Readers convert with the helpers in JBMapImpl, and convertJS writes the whole
 * list back as a JS array literal through JBMapImpl.literal.
 */
package cn.DorteMex.bridge.jsbridge.module;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JS 数组：页面传来的参数（由 JSON 解析），或原生构造后传给页面（convertJS 得到 JS 字面量）
 */
public class JBArrayImpl implements WritableJBArray {

    /**
     * The codes getType returns, as chosen by JBMapImpl.typeOf; JBMapImpl uses the same constants.
     */
    public static final int TYPE_NULL = 0;
    public static final int TYPE_BOOLEAN = 1;
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_STRING = 3;
    public static final int TYPE_MAP = 4;
    public static final int TYPE_ARRAY = 5;
    public static final int TYPE_CALLBACK = 6;

    /**
     * Holds Boolean, Number, String, JBMap, JBArray, JBCallback or null; index reads outside
     * 0..size()-1 throw IndexOutOfBoundsException.
     */
    private final List<Object> values = new ArrayList<>();

    public JBArrayImpl() {
    }

    /**
     * Copies each element now, so later changes to the JSONArray do not show up here.
     */
    public JBArrayImpl(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            values.add(JBMapImpl.wrap(array.opt(i)));
        }
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean getBoolean(int index) {
        Object v = values.get(index);
        // A non-Boolean value is parsed from its text, so "TRUE" gives true while null, "1" and
        // "yes" give false.
        return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    @Override
    public double getDouble(int index) {
        // A string element such as "2.5" is parsed as a double; non-numeric text or null throws
        // NumberFormatException.
        return JBMapImpl.toNumber(values.get(index)).doubleValue();
    }

    @Override
    public long getLong(int index) {
        return JBMapImpl.toNumber(values.get(index)).longValue();
    }

    @Override
    public int getInt(int index) {
        // Narrowing truncates, so 3.9 or "3.9" gives 3.
        return JBMapImpl.toNumber(values.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        Object v = values.get(index);
        // A nested map or array is returned as its JS literal text, not as a Java toString.
        return v == null ? null : v instanceof JsObject ? ((JsObject) v).convertJS() : String.valueOf(v);
    }

    @Override
    public JBArray getArray(int index) {
        // Throws ClassCastException when the element is not an array; getMap and getCallback
        // behave the same way for their types.
        return (JBArray) values.get(index);
    }

    @Override
    public JBMap getMap(int index) {
        return (JBMap) values.get(index);
    }

    @Override
    public JBCallback getCallback(int index) {
        return (JBCallback) values.get(index);
    }

    @Override
    public Object get(int index) {
        return values.get(index);
    }

    @Override
    public int getType(int index) {
        return JBMapImpl.typeOf(values.get(index));
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean isNull(int index) {
        // True only for null elements; an out-of-range index throws rather than returning true.
        return values.get(index) == null;
    }

    @Override
    public void pushNull() {
        values.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        // Values are boxed, so getType reports BOOLEAN or NUMBER for pushed primitives.
        values.add(value);
    }

    @Override
    public void pushDouble(double value) {
        values.add(value);
    }

    @Override
    public void pushInt(int value) {
        values.add(value);
    }

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushArray(WritableJBArray array) {
        values.add(array);
    }

    @Override
    public void pushMap(WritableJBMap map) {
        values.add(map);
    }

    @Override
    public void pushCallback(JBCallback callback) {
        values.add(callback);
    }

    @Override
    public void pushLong(long value) {
        values.add(value);
    }

    @Override
    public String convertJS() {
        // For example, elements 1, "a", null and a callback produce [1,"a",null,null], because
        // callbacks have no literal form.
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(JBMapImpl.literal(values.get(i)));
        }
        return sb.append(']').toString();
    }

    @Override
    public String toString() {
        // toString gives the JS literal, so string concatenation and logs show the same text the
        // page would receive.
        return convertJS();
    }

}
