package com.dortemex.mpos.scan;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

public class Scanner implements IScAction {

  /**
   * This listener is optional. It stays null unless set, and is then skipped.
   */
  protected ScannerResult scannerResult;

  public void setScannerResult(ScannerResult scannerResult) {
    this.scannerResult = scannerResult;
  }

  private RemoteView remoteView;

  protected Activity activity;

  protected boolean isPaused;
  public enum ScannerType {
    ALL(0),
    QRCODE(HmsScan.QRCODE_SCAN_TYPE),
    BARCODE(HmsScan.CODABAR_SCAN_TYPE);

    private int scanType;

    private ScannerType(int typeCode) {
      this.scanType = typeCode;
    }

    public int getScanType() {
      return this.scanType;
    }
  }

  @Override
  public RemoteView intScan(Bundle params, Activity activity, Rect rectConfig, ScannerType scanType) {
    this.activity = activity;
    RemoteView.Builder builder = new RemoteView.Builder().setContext(activity);
    if (rectConfig != null) {
      builder = builder.setBoundingBox(rectConfig);
    }
    if(scanType == ScannerType.ALL){
      builder.setFormat(0);
    }else if(scanType == ScannerType.QRCODE){
      builder.setFormat(HmsScan.QRCODE_SCAN_TYPE);
    }else if(scanType == ScannerType.BARCODE){
      builder.setFormat(HmsScan.CODABAR_SCAN_TYPE);
      // For BARCODE this decodes Code 39, Codabar and Code 128, although the enum's own code names
      // only Codabar.
      builder.setFormat(HmsScan.CODE39_SCAN_TYPE,HmsScan.CODABAR_SCAN_TYPE,HmsScan.CODE128_SCAN_TYPE);
    }

    remoteView = builder.build();
    // remoteView exists only after this point. Before intScan, flash and pause/resume calls fail,
    // while the lifecycle methods skip.
    remoteView.onCreate(params);
    //成功扫码回调
    remoteView.setOnResultCallback(result -> {
        try {
          // Only the first result is used. Empty or blank values are ignored, and scanning
          // continues.
          if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
            final HmsScan obj = result[0];
            // Scanning is paused before handing off so the same code does not keep firing
            // callbacks. Call resumeScan to scan again.
            pauseScan();
            handleDecode(obj);
            if (scannerResult != null) {
              scannerResult.handleDecode(obj.getOriginalValue());
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          // Both handlers get null when handling a result threw, so null means a failed decode.
          handleDecode(null);
          if (scannerResult != null) {
            scannerResult.handleDecode(null);
          }
        }


    });
    return remoteView;
  }

  @Override
  public RemoteView intScan(Bundle params, Activity activity, ScannerType scanType) {
    return intScan(params, activity, null,scanType);
  }

  /**
   * This is a hook for subclasses. It runs before scannerResult and receives null on failure.
   */
  @Override
  public void handleDecode(HmsScan obj) {
  }

  /**
   * get light status when scanning
   *
   * @return boolean
   */
  @Override
  public boolean getFlashStatus() {
    return remoteView.getLightStatus();
  }

  /**
   * switch on or switch off the flash light when scanning
   */
  @Override
  public void showFlash() {
    remoteView.switchLight();
  }

  /**
   * pause continuous scanning
   */
  @Override
  public void pauseScan() {
    isPaused = true;
    remoteView.pauseContinuouslyScan();
  }

  /**
   * resume scanning
   */
  @Override
  public void resumeScan() {
    isPaused = false;
    remoteView.resumeContinuouslyScan();
  }

  /**
   * get the ScannerView
   *
   * @return ScannerView
   */
  @Override
  public RemoteView getScannerView() {
    return remoteView;
  }

  /**
   * called by Activity or Fragment onStart() method to initialize scanning
   */
  @Override
  public void onStart() {
    if (getScannerView() != null) {
      getScannerView().onStart();
    }
  }

  /**
   * called by Activity or Fragment onResume() method to resume scanning
   */
  @Override
  public void onResume() {
    if (getScannerView() != null) {
      // isPaused is set only by pauseScan and cleared only by resumeScan. A scan paused after a
      // decode is restarted here.
      getScannerView().onResume();
      if (isPaused) {
        getScannerView().resumeContinuouslyScan();
      }
    }
  }

  /**
   * called by Activity or Fragment onPause() method to pause scanning
   */
  @Override
  public void onPause() {
    if (getScannerView() != null) {
      getScannerView().onPause();
    }
  }

  /**
   * called by Activity or Fragment onDestroy() method to release scanning
   */
  @Override
  public void onDestroy() {
    if (getScannerView() != null) {
      getScannerView().onDestroy();
    }
  }

  /**
   * called by Activity or Fragment onStop() method to stop scanning
   */
  @Override
  public void onStop() {
    if (getScannerView() != null) {
      getScannerView().onStop();
    }
  }
}
