/*
 * Declares navigation entry points that each take a caller context plus a Bundle or Map of extras,
 * alongside one getter returning a code string.
 */
package com.dortemex.android.platform.dispatch.adaptation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public interface IAdaptationDispatch {
  void goOrderConfirmActivity(Activity mActivity, Bundle bundle, int value,int mOrderFlag);
  void goOilChangeMainView(Activity mActivity,Bundle bundle);

  /****车辆选择flutter****/
  void gotoTireSelectFlutterActivity(Context mActivity,Map<String, Object> extras);
  /**
   * Like the method above, this accepts any Context rather than only an Activity, with extras as a
   * string-keyed map.
   */
  void gotoTireListFlutterActivity(Context mActivity,Map<String, Object> extras);

  String getNewCarMaintenanceBatteryTypeCode();

  void goFullCarPartsAdaptationActivity(Activity mActivity, Bundle bundle);
  void goFitCarListActivity(Activity mActivity, Bundle bundle);
}
