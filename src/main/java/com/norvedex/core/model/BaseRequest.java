/*
 * Serializes a request to a JSON string by reflection: geneteToParamStr converts the runtime
 * object, so fields declared in subclasses are included along with the credential and device
 * fields here. Each field value comes from ClassUtil.getValue. Non-null String, Boolean, Integer,
 * Double, Long and Short values are stored under the field name, Lists become JSONArrays of
 * recursively converted elements, and any other type is skipped.
 */
package com.norvedex.core.model;

import com.norvedex.utils.ClassUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 请求基础类基类
 */
public class BaseRequest implements Request {

	private String appcd;

	private String appver;

	private String devicecd;

	private String hwver;
	
	private String username;

	private String password;
	
	private String sign;

	public String getAppcd() {
		return appcd;
	}

	public void setAppcd(String appcd) {
		this.appcd = appcd;
	}

	public String getAppver() {
		return appver;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public String getDevicecd() {
		return devicecd;
	}

	public void setDevicecd(String devicecd) {
		this.devicecd = devicecd;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHwver() {
		return hwver;
	}

	public void setHwver(String hwver) {
		this.hwver = hwver;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public String geneteToParamStr() {
		JSONObject jsonObject = geneteToJSONObject(this);
		String jsonstr = jsonObject.toJSONString();
		return jsonstr;
	}

	/**
	 * 递归生成JSONObject
	 * 
	 * @param obj
	 * @return
	 */
	private JSONObject geneteToJSONObject(Object obj) {
		try {
			Class clazz = obj.getClass();
			JSONObject jsonObject = new JSONObject();
			// Walks from the runtime class up to but excluding Object; if a field name is declared
			// twice, the superclass's non-null value is put last and replaces the subclass's.
			while (clazz != Object.class) {
				Field[] fields = clazz.getDeclaredFields();
				if (fields != null) {

					for (Field f : fields) {
						String fieldName = f.getName();
						Object o = ClassUtil.getValue(obj, fieldName);
						if (o != null) {
							if (o instanceof String || o instanceof Boolean
									|| o instanceof Integer
									|| o instanceof Double
									|| o instanceof Long|| o instanceof Short ) {
								// Float, Character, nested objects and null values leave no key at
								// all.
								jsonObject.put(fieldName, o);
							} else if (o instanceof List) {
								JSONArray jArray = new JSONArray();
								List l = (List) o;
								for (Object temp : l) {
									// Each element becomes a JSONObject of its own fields and is
									// never kept as a raw value; a null element throws from
									// getClass and ends in the RuntimeException below.
									jArray.add(geneteToJSONObject(temp));
								}
								jsonObject.put(fieldName, jArray);
							}

						}

					}

				}
				clazz = clazz.getSuperclass();
			}

			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			// The cause is not chained; only its message is kept in the new text.
			throw new RuntimeException("转化为参数错误:"+e.getMessage());
			
		}
	}

}
