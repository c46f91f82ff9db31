package cn.DorteMex.bridge.jsbridge.module;

import java.util.Set;

/**
 * We extend the JavaScript type 'Object' using the JBMap class in JSBridge.
 * A JBMap instance represents a JavaScript object formatted in JSON.
 *
 */
public interface JBMap extends JsObject {
    /**
     * Return whether there is the mapping to the specified key.
     *
     * @param name name of the key to be searched
     * @return true if exists, otherwise false
     */
    boolean hasKey(String name);

    /**
     * Check if there is any mapping.
     *
     * @return true if empty, otherwise false
     */
    boolean isEmpty();

    /**
     * Gets a set view of the keys contained in this map.
     *
     * @return a set view of the keys contained in this map
     */
    Set<String> keySet();

    /**
     * Check whether the mapping value corresponding to the specified key is null
     *
     * @param name name of the key to be checked
     * @return true if the mapping value is null,otherwise false.
     */
    boolean isNull(String name);

    /**
     * Returns the value for a given key as a string.
     *
     * @param name name of the key
     * @return a string for the value
     */
    String getString(String name);

    /**
     * Returns the value for a given key as an int.
     *
     * @param name name of the key
     * @return a int for the value
     */
    int getInt(String name);

    /**
     * Returns the value for a given key as a long.
     *
     * @param name name of the key
     * @return a long for the value
     */
    long getLong(String name);

    /**
     * Returns the value for a given key as a boolean.
     *
     * @param name name of the key
     * @return a boolean for the value
     */
    boolean getBoolean(String name);

    /**
     * Returns the value for a given key as a JBArray.
     *
     * @param name name of the key
     * @return a JBArray, for the given value
     */
    JBArray getJBArray(String name);

    /**
     * Returns the value for a given key as a JBMap.
     *
     * @param name name of the key
     * @return a JBMap, for the given value
     */
    JBMap getJBMap(String name);

    /**
     * Returns the value for a given key as a JBCallback, which represents
     * the JS function in JS side.
     *
     * @param name name of the key
     * @return a JBCallback,for the given value
     */
    JBCallback getCallback(String name);

    /**
     * Returns the value for a given key as a double.
     *
     * @param name name of the key
     * @return a double for the given value
     */
    double getDouble(String name);

    /**
     * Returns the value for a given key as an Object.
     *
     * @param name name of the key
     * @return a Object for the given value
     */
    Object get(String name);
}
