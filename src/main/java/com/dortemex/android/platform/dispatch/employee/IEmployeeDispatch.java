/*
 * Declares one employee-center action that starts from an activity and delivers a single String
 * result through IDispatchOneResultCallback.
 */
package com.dortemex.android.platform.dispatch.employee;

import android.app.Activity;

import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

public interface IEmployeeDispatch {
  /**
   * 员工中心跳转行驶证认证activity
   * @param mActivity
   */
  void startUploadDrivingLiscenceActivity(Activity mActivity, IDispatchOneResultCallback<String> resultCallBack);
}
