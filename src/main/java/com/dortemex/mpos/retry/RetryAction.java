/*
 * Callback contract for RetryUtils: doBiz runs on each attempt with its one-based number, and
 * doAfterFailBiz runs once the attempts are used up.
 */
package com.dortemex.mpos.retry;

import android.app.Activity;

import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;

public interface RetryAction<T> {
  public void doBiz(Activity activity, String oderno, String amount, T data, BAction response, long retryTime );
  public void doAfterFailBiz(Activity activity, String oderno, String amount, T data);
}
