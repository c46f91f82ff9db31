/*
 * Indexed, typed read access over an array of mixed values: primitives, strings, nested arrays,
 * maps and callbacks, plus size, type and null checks.
 */
package cn.DorteMex.bridge.jsbridge.module;

public interface JBArray extends JsObject {

  boolean isEmpty();

  boolean getBoolean(int index);

  double getDouble(int index);

  long getLong(int index);

  int getInt(int index);

  String getString(int index);

  JBArray getArray(int index);

  JBMap getMap(int index);

  JBCallback getCallback(int index);


  Object get(int index);

  int getType(int index);

  int size();

  boolean isNull(int index);

}
