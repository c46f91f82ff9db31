package cn.DorteMex.bridge.jsbridge.module;

/**
 * Mutable version of {@link JBArray}. You can use an instance of this interface to pass data
 * from your Java code to the JS code.
 *
 * You can instantiate an instance of this interface like this:
 *
 * <pre><code>
 * WritableJBArray writableJBArray = new WritableJBArray.Create();
 * </code></pre>
 */
public interface WritableJBArray extends JBArray {
    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(String value);

    void pushArray(WritableJBArray array);

    void pushMap(WritableJBMap map);

    void pushCallback(JBCallback callback);

    void pushLong(long value);

    class Create extends JBArrayImpl {

    }

}
