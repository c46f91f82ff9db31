/*
 * Two-way continuation callback: onContinue to proceed, or onStop with a reason string.
 */
package com.dortemex.android.platform.dispatch.listener;

/**
 * 请求回调
 */
public interface ICommonCallBack {
  public void onContinue();
  public void onStop(String reason);
}
