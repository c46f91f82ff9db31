/*
 * Wraps HttpURLConnection for string GET and form POST requests and for downloading a URL into a
 * file with progress callbacks, and also offers an Apache DefaultHttpClient GET that returns the
 * body stream. The HttpURLConnection methods treat only status 200 as success and otherwise throw
 * a NullPointerException carrying the status code. Response bodies are read fully into memory by
 * getResponse.
 */
package com.norvedex.utils;

import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BasicHttpClient {

	private static final String DEBUG_TAG = "BasicHttpClient";

	private static final int HTTP_OK = 200;// 连接成功

	private static final String METHOD_POST = "POST";

	private static final String METHOD_GET = "GET";

	/**
	 * AipGlobalParams.SOCKETTIMEOUT is taken as seconds and turned into milliseconds.
	 */
	private final static int TIME_OUT = AipGlobalParams.SOCKETTIMEOUT * 1000;

	/**
	 * 类功能描述：下载进度接口
	 */
	public interface DownLoadingProgress {
		/**
		 * 描述：开始 download.
		 *
		 * @param max 最大值
		 * @throws
		 */
		void onDownloadingStart(int max);

		/**
		 * 描述：download 中.
		 *
		 * @param progress 进度
		 * @throws
		 */
		void onDownloadingProgress(int progress);

		/**
		 * 描述：download 完成
		 *
		 * @throws
		 */
		void onDownloadingComplete();
	}

	/**
	 * 描述：HTTP GET 方式提交
	 *
	 * @param path 路径
	 * @return
	 */
	public static String httpGet(String path) throws IOException {

		URL url = new URL(path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoInput(true);
		// Only this method sets a read timeout; httpDownLoad and httpPost set the connect timeout
		// alone.
		connection.setReadTimeout(TIME_OUT);
		connection.setConnectTimeout(TIME_OUT);
		connection.setRequestMethod(METHOD_GET);
		connection.setRequestProperty("accept", "*/*");
		connection.connect();

		int requestCode = connection.getResponseCode();// 请求响应码
		// Any status other than 200, redirects included, disconnects and throws.
		if (HTTP_OK != requestCode) {
			connection.disconnect();
			throw new NullPointerException("请求失败:" + requestCode);
		}
		InputStream is = connection.getInputStream();// 获取服务器返回数据
		final String responseStr = getResponse(is);
		is.close();
		connection.disconnect();
		return responseStr;
	}

	/**
	 * 描述：HTTP GET 方式提交 获取目标文件
	 *
	 * @param path       路径
	 * @param deskPath   存储路径
	 * @param name       文件名称
	 * @param downloding 下载进度接口
	 * @throws IOException
	 */
	public static File httpDownLoad(String path, String deskPath, String name, DownLoadingProgress downloding)
			throws IOException {
		Log.e(DEBUG_TAG, "path:" + deskPath);
		// An existing file is reused and truncated by the FileOutputStream below; a missing file
		// is created first, and a failed creation throws IOException.
		File file = new File(deskPath, name);
		if (!file.exists()) {
			if (!file.createNewFile()) {
				throw new IOException("文件不存在，创建失败!");
			}
		}

		URL url = new URL(path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoInput(true);
		connection.setConnectTimeout(TIME_OUT);
		connection.setRequestMethod(METHOD_GET);
		connection.setRequestProperty("accept", "*/*");
		connection.connect();

		int requestCode = connection.getResponseCode();// 请求响应码
		if (HTTP_OK != requestCode) {
			connection.disconnect();
			throw new NullPointerException("请求失败:" + requestCode);
		}

		// getContentLength returns -1 when the server sends no length, and that value goes to
		// onDownloadingStart unchanged.
		int total = connection.getContentLength();
		if (downloding != null) {
			downloding.onDownloadingStart(total);
		}

		InputStream is = connection.getInputStream();// 获取服务器返回数据
		// The nested finally blocks close the file, then the network stream and the connection,
		// even when a read or write fails. onDownloadingComplete is reached only after a full
		// copy.
		try {
			FileOutputStream outputStream = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len = -1;
				int totalLoad = 0;
				// Progress reports the running byte total after each chunk of up to 1024 bytes,
				// such as 1024, 2048, and then the remainder.
				while ((len = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
					totalLoad += len;
					if (downloding != null) {
						downloding.onDownloadingProgress(totalLoad);
					}
				}
				outputStream.flush();
			} finally {
				outputStream.close();
			}
		} finally {
			is.close();
			connection.disconnect();
		}
		if (downloding != null) {
			downloding.onDownloadingComplete();
		}
		return file;
	}

	/**
	 * 描述：HTTP POST请求 提交
	 *
	 * @param path 路径
	 * @param cmd  命令
	 * @return
	 * @throws
	 */
	public static String httpPost(String path, String cmd) throws IOException {
		// Encoding first makes Content-Length match the byte count, so one Chinese character
		// counts as three bytes.
		byte[] data = cmd.getBytes("utf-8");

		URL url = new URL(path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(TIME_OUT);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod(METHOD_POST);
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("Content-Length", String.valueOf(data.length));
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.connect();

		// The body is written and closed before getResponseCode, which waits for the reply.
		DataOutputStream os = new DataOutputStream(connection.getOutputStream());
		os.write(data);
		os.flush();
		os.close();

		int requestCode = connection.getResponseCode();// 请求响应码
		String responseStr = null;
		if (HTTP_OK == requestCode) {
			InputStream is = connection.getInputStream();// 获取服务器返回数据
			responseStr = getResponse(is);
			is.close();
			connection.disconnect();
		} else {
			connection.disconnect();
			throw new NullPointerException("请求失败,responseCode:" + requestCode);
		}
		return responseStr;
	}

	/**
	 * 描述：获取返回参数
	 *
	 * @param inStream 输入流
	 * @return 读取到的字符串
	 */
	private static String getResponse(InputStream inStream) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			// A read error is printed and thrown to the caller.
			while ((len = inStream.read(buffer)) != -1) {
				bout.write(buffer, 0, len);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			throw e1;
		}
		// The collected bytes are decoded with the platform default charset.
		byte[] result = bout.toByteArray();

		try {
			// A close error on the in-memory stream is only printed, since the bytes are already
			// collected.
			bout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(result);
	}

	/**
	 * HTTP GET 请求，成功时返回响应内容的输入流，否则返回null
	 *
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static final InputStream operatorHttpGet(String url) throws Exception {
		InputStream inputStream = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpParams params = httpClient.getParams();
			// This client sets its own timeouts: 6 seconds to connect and 60 seconds per read.
			HttpConnectionParams.setConnectionTimeout(params, 6000);
			HttpConnectionParams.setSoTimeout(params, 60000);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Only status 200 yields the entity stream; other statuses and any protocol or I/O
			// error return null.
			if (httpResponse.getStatusLine().getStatusCode() == HTTP_OK) {
				HttpEntity entity = httpResponse.getEntity();
				inputStream = entity.getContent();
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return inputStream;
	}
}
