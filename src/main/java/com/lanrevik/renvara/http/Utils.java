/*
 * Static helpers that share no state: one turns a map into a Gson JsonObject, one flattens a JSON
 * object string into a string-to-string map, and one downloads an image URL, re-encodes it as JPEG
 * into a "qpl" folder and adds the file to the device album.
 */
package com.lanrevik.renvara.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.JsonObject;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.android.ContextHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	/**
	 * Each value is stored through toString(), so values must be non-null and every property
	 * becomes a JSON string, e.g. {count=3, ok=true} gives {"count":"3","ok":"true"}.
	 */
	public static JsonObject getJsonFromMap(Map<String, Object> map) {
		JsonObject json = new JsonObject();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			json.addProperty(key, value.toString());
		}
		return json;
	}

	/**
	 * Returns null, not an empty map, when the text does not parse as a JSON object; optString
	 * gives nested objects and arrays as their JSON text, e.g. {"a":null,"b":2,"c":[1]} gives
	 * {a="", b="2", c="[1]"}.
	 */
	public static HashMap<String, String> jsonString2Map(String jsonStr) {
		HashMap<String, String> valueMap = new HashMap<String, String>();
		JSONObject jobj;
		try {
			jobj = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		Iterator<String> it = jobj.keys();
		while (it.hasNext()) {
			// 获取key
			String k = String.valueOf(it.next());
			String v = jobj.optString(k);
			// JSON null comes back from optString as the text "null"; a real string value "null"
			// is blanked the same way.
			if ("null".equals(v)) {
				v = "";
			}
			valueMap.put(k, v);
		}
		return valueMap;
	}

	/**
	 * Returns the saved JPEG, or null if the bytes do not decode as an image or a URL or I/O error
	 * occurs.
	 */
	public static File downloadImage(Context context,String urlPath) {
		File file = null;
		HttpURLConnection conn;
		InputStream is = null;
		try {
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			
			BitmapFactory.Options o = new BitmapFactory.Options();
			    // RGB_565 drops alpha and uses 2 bytes per pixel, so transparent areas do not
			    // survive the JPEG re-encode.
			    o.inPreferredConfig = Bitmap.Config.RGB_565;
			    Bitmap bitmap = BitmapFactory.decodeStream(is, null, o);
			    if (bitmap == null) {
			    	return null;
			    }
			    
			    // The millisecond prefix stops repeated downloads of the same URL overwriting each
			    // other, e.g. ".../cat.png" becomes "<millis>_cat.png".
			    String fileName = System.currentTimeMillis() + "_" + urlPath.substring(urlPath.lastIndexOf('/') + 1);
				// The folder comes from the ContextHolder context; the context argument is used
				// only for the album insert.
				File storeDir = new File(FileUtils.getFolderBaseUrl(ContextHolder.getContext())+"/qpl");
				if (!storeDir.exists()) {
					storeDir.mkdirs();// 新建文件夹
				}
				// 文件的路径
				file = new File(storeDir, fileName);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
				// Runs after the stream is closed, so the album sees the complete file.
				FileUtils.insertIntoAlbum(context, file.getAbsolutePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
				}
			}
		}
		return file;
	}
}
