/*
 * Synchronous HTTP helpers built on HttpURLConnection. httpGet and httpPost each open a
 * connection, wait for the status and, on 200, read the whole body into a String through
 * getResponse. Any other status disconnects and throws a NullPointerException whose message
 * carries the code, so callers receive a body only on 200.
 */
package com.landicorp.android.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MisposBasicHttpClient{
	// 连接超时时间
	private static final int TIME_OUT = 180 * 1000;
	
	// HTTP协议常量
	private static final String METHOD_GET = "GET";
	private static final String METHOD_POST = "POST";
	private static final int HTTP_OK = 200;
	
	public static String httpGet(String url) throws IOException{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoInput(true);
		connection.setConnectTimeout(TIME_OUT);
		connection.setRequestMethod(METHOD_GET);
		connection.setRequestProperty("accept", "*/*");
		connection.connect();

		// getResponseCode sends the request if it has not been sent yet and blocks until the
		// status line arrives.
		int responseCode = connection.getResponseCode();
		if (responseCode == HTTP_OK){
			InputStream in = connection.getInputStream(); 
			String response = getResponse(in);
			in.close();
			connection.disconnect();

			return response;
		}

		connection.disconnect();
		throw new NullPointerException("请求失败:" + responseCode);
	}

	public static String httpPost(String url, String reqMsg) throws IOException {
		// The body is encoded as UTF-8 bytes, so the Content-Length below counts bytes, not
		// characters; for example, "é" counts as 2.
		byte[] info = reqMsg.getBytes("utf-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		connection.setConnectTimeout(TIME_OUT);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false); // Post 请求不能使用缓存
		connection.setRequestMethod(METHOD_POST);

		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("Content-Length", "" + info.length
				+ "");
		connection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		// The method and headers must be set before connect. The body is written afterward through
		// the output stream.
		connection.connect(); // 激活请求连接

		// 发送请求内容
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		out.write(info);
		out.flush();
		out.close();
		
		// The status is read only after the body is flushed and closed, so the server has the full
		// request when it answers.
		int responseCode = connection.getResponseCode();
		if (responseCode == HTTP_OK){
			InputStream in = connection.getInputStream(); 
			String response = getResponse(in);
			in.close();
			connection.disconnect();

			return response;
		}

		connection.disconnect();
		throw new NullPointerException("请求失败,responseCode:" + responseCode);
	}
	
	
	/**
	 * On a read error the trace is printed and the error is thrown to the caller.
	 */
	private static String getResponse(InputStream in) throws IOException{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				bout.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		byte[] bs = bout.toByteArray();
		// The bytes are decoded with the platform default charset, not with the Charset header
		// sent by httpPost.
		String response = new String(bs);
		
		return response;
	}

}
