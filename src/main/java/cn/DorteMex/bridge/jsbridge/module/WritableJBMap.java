package cn.DorteMex.bridge.jsbridge.module;

/**
 * Mutable version of {@link JBMap}. You can use an instance of this interface to pass data
 * from your Java code to JS code.
 *
 * You can instantiate an instance of this interface like this:
 *
 * <pre><code>
 * WritableJBMap writableJBMap = new WritableJBMap.Create();
 * </code></pre>
 */
public interface WritableJBMap extends JBMap {

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    void putNull(String key);

    void putString(String key, String value);

    void putArray(String key, WritableJBArray array);

    void putMap(String key, WritableJBMap map);

    void putCallback(String key, JBCallback callback);

    class Create extends JBMapImpl {

    }

}
