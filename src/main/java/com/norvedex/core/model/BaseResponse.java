/*
 * Fills a response object from a JSON string by reflection. parseFromResponseStr parses the text
 * with fastjson and passes the root object to parseFromJSONObject. That method matches each JSON
 * key to a declared field of the same name anywhere in the class hierarchy. String, Boolean,
 * Integer and Double fields take the value directly, List fields get one new element object per
 * array entry, and other field types get a new instance filled recursively. All values are stored
 * through ClassUtil.setValue.
 */
package com.norvedex.core.model;

import android.util.Log;

import com.norvedex.utils.ClassUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseResponse implements Response {

	private static String DEBUG_TAG = "BaseResponse";

	/**
	 * 从json字符串解析
	 * 
	 * @param responseStr
	 * @throws Exception
	 */
	@Override
	public void parseFromResponseStr(String responseStr) throws Exception {

		// The raw text is logged before any parsing, and only when the global log flag is set.
		if (AipGlobalParams.isLog) {
			Log.d(DEBUG_TAG, "responseStr:" + responseStr);
		}

		JSONObject jo = JSONObject.parseObject(responseStr);

		// A null result from parseObject becomes a RuntimeException that carries the raw text.
		if (jo == null) {

			throw new RuntimeException("错误的答复数据:" + responseStr);

		}

		parseFromJSONObject(jo, this);
	}

	private void parseFromJSONObject(JSONObject jo, Object obj) throws SecurityException, IllegalArgumentException,
			NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException,
			InstantiationException {

		//获得解析前的key集合
		Set<String> set = jo.keySet();

		// Maps each field name to its Field across the class and its superclasses. Parents are
		// visited later, so a parent field with the same name replaces the child's entry.
		Map<String, Field> filedsMap = new HashMap<String, Field>();

		//获得反射类型
		Class clasz = obj.getClass();
		while (clasz != Object.class) {
			Field[] fields = clasz.getDeclaredFields();
			//将当前类声明的属性装入filedsMap：key为属性名，value为对应的Field对象
			for (Field field : fields) {
				filedsMap.put(field.getName(), field);
			}
			//继续处理父类型
			clasz = clasz.getSuperclass();
		}

		Iterator<String> it = set.iterator();

		while (it.hasNext()) {
			//JSON中的key，对应对象的属性名
			String key = it.next();

			//按key查找对象中同名的属性
			Field field = filedsMap.get(key);

			//如果这个属性在对象中没有，则记录并且遍历下一个key
			if (field == null) {
				// Keys without a matching field are logged and skipped, so extra JSON members do
				// not stop parsing.
				Log.e(DEBUG_TAG, "找不到合适的属性来对应");
				continue;
			}

			//否则的话
			//如果是字符串或String、布尔类型
			if (field.getType().equals(String.class) || field.getType().equals(Boolean.class)) {

				//class.cast()方法用来转型,
				//field.getType().cast(jo.get(key)) 表示将fastjson获得value cast到field的Type
				ClassUtil.setValue(obj, key, field.getType().cast(jo.get(key)), field.getType());

			}
			//如果是 int 类型 
			else if (field.getType().equals(Integer.class)) {
				// Going through toString accepts both 12 and "12" as 12, while a value like "12.5"
				// throws NumberFormatException out of the parse.
				ClassUtil.setValue(obj, key, Integer.parseInt(jo.get(key).toString()), field.getType());
			}
			//或如果是 双精度类型
			else if (field.getType().equals(Double.class)) {
				ClassUtil.setValue(obj, key, Double.parseDouble(jo.get(key).toString()), field.getType());
			}//如果是List类型
			else if (field.getType().equals(List.class)) {

				Class type = field.getType();

				List list = new ArrayList();

				//将key首字符转换为大写 根据返回的key 寻找model对象内对应的方法
				String upperKey = "set" + key.substring(0, 1).toUpperCase() + key.substring(1);

				//使用反射方式寻找对应的方法
				Method method = obj.getClass().getMethod(upperKey, type);

				//寻找真实的当前方法的参数泛型类型 并且他为泛型的唯一参数类型
				Type genericType = ((ParameterizedType) method.getGenericParameterTypes()[0]).getActualTypeArguments()[0];

				//转换为参数类型路径字符串
				String typeKey = genericType.toString();

				//去除参数字符串签名
				typeKey = typeKey.substring(6);

				//获得这个对象的字节码对象
				Class oClass = Class.forName(typeKey);

				//获得JSON数组
				JSONArray ja = jo.getJSONArray(key);
				// A missing or null array leaves the field as it was.
				if (ja == null) {
					continue;
				}

				int jaSize = ja.size();

				for (int i = 0; i < jaSize; i++) {
					// Each array entry must be a JSON object, and the element class needs a public
					// no-arg constructor for newInstance.
					JSONObject j = ja.getJSONObject(i);

					//创建反射对象
					Object reflectionObj = oClass.newInstance();

					parseFromJSONObject(j, reflectionObj);
					list.add(reflectionObj);
				}

				ClassUtil.setValue(obj, key, list, field.getType());

			} else {

				// A missing or null nested object leaves the field untouched. Otherwise a new
				// instance of the declared type is filled recursively.
				if (jo.getJSONObject(key) == null) {
					continue;
				}
				Object reflectionObj = Class.forName(field.getType().getName()).newInstance();

				parseFromJSONObject(jo.getJSONObject(key), reflectionObj);
				ClassUtil.setValue(obj, key, reflectionObj, field.getType());
			}
		}
	}

}
