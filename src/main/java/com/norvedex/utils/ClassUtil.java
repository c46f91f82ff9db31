/*
 * Sets or reads a bean-style property by reflection, building the accessor name from the property
 * with its first letter upper-cased, so "name" maps to setName and getName.
 */
package com.norvedex.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClassUtil {

	public static void setValue(Object obj, String properties, Object value,
			Class<?> clas) throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		String headUpStr = String.valueOf(Character.toUpperCase(properties.charAt(0)));
		properties = headUpStr + properties.substring(1);

		// getMethod finds only public methods, inherited ones included, and clas must equal the
		// setter's declared parameter type; no match throws NoSuchMethodException.
		Method setMethod = obj.getClass().getMethod("set" + properties, clas);
		setMethod.invoke(obj, value);
	}

	public static Object getValue(Object obj, String properties)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		String headUpStr = String.valueOf(Character.toUpperCase(properties.charAt(0)));
		properties = headUpStr + properties.substring(1);

		Method getMethod = obj.getClass().getMethod("get" + properties);
		return getMethod.invoke(obj);
	}

}
