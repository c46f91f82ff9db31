/*
 * Contract for a scanner built on the HMS RemoteView. intScan creates and returns the view,
 * optionally bounded by a Rect. The on* methods take the host's lifecycle calls, and the others
 * control flash, pausing and decoded results.
 */
package com.dortemex.mpos.scan;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

public interface IScAction {
  public RemoteView intScan(Bundle params, Activity activity, Rect rectConfig, Scanner.ScannerType scanType);

  public RemoteView intScan(Bundle params, Activity activity, Scanner.ScannerType scanType);

  public boolean getFlashStatus();

  public void showFlash();

  public void pauseScan();

  public void resumeScan();

  public RemoteView getScannerView();

  public void onStart();

  public void onResume();

  public void onPause();

  public void onDestroy();

  public void onStop();

  public void handleDecode(HmsScan obj);
}
