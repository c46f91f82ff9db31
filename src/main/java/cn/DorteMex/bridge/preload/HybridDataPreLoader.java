package cn.DorteMex.bridge.preload;

import android.content.Context;

import cn.DorteMex.bridge.container.lifecycle.THWebview;

import org.json.JSONObject;

/**
 * 预加载数据
 */
public interface HybridDataPreLoader {

	/**
	 * 获取预加载数据
	 *
	 * @param bName
	 *            预加载数据名称
	 * @param invokeTime
	 *            方法调用时间
	 * @param pageId
	 *            当前页面的WebView
	 */
	JSONObject getBizData(Context context, String bName, long invokeTime,
						  THWebview pageId);


	/**
	 * 获取预加载环境数据
	 *
	 * @param eName
	 *            预加载环境数据名称
	 * @param eValue
	 *            环境数据操作
	 */
	JSONObject getEnvData(Context context, String eName, String eValue,
						  THWebview pageId);
}
