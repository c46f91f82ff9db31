package com.dortemex.mpos.bridge;

/**
 * 回调方法，对数据进行处理
 */
public interface CallBackFunction {
	/**
	 * @param data 返回给调用方执行完操作的数据信息
	 */
	void onCallBack(String data);
}
