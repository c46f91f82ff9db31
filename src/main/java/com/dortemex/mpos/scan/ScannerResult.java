/*
 * Receives the decoded text of a scan, or null when decoding failed.
 */
package com.dortemex.mpos.scan;

public interface ScannerResult {
  public void handleDecode(String result);
}
