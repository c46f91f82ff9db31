/*
 * Downloads every entry of a directory to a device over an already connected Bluetooth socket, all
 * inside the constructor, and leaves the outcome in errCode and errMsg. For each entry it creates
 * an L_landiDownload, calls downLoad, turns a nonzero return into a message, then calls
 * downloadEnd. The loop stops at the first failure, so later entries are not attempted. Callers
 * read errCode after construction. It is 0 when every attempted entry succeeded, and 1 after a bad
 * argument, an unreadable directory or a failed download.
 */
package com.landicorp.tms.tms_for_noack;

import android.bluetooth.BluetoothSocket;

import java.io.File;

public class L_tmsSend {
    private static final String DEBUG_TAG = "L_tmsSend";
    /**
     * Messages are appended, never replaced. Three successful files leave "tmsSend successful"
     * three times in a row, and a failure after successes is appended to their text with no
     * separator.
     */
    public String errMsg = "";
    /**
     * An empty directory leaves errCode 0 and errMsg empty.
     */
    public int errCode = 0;

    public L_tmsSend(BluetoothSocket bluetoothSocket, String downloadFileDir) {
        // Either null argument stops here, before any file is touched.
        if ((bluetoothSocket == null) || (downloadFileDir == null)) {
            com.landicorp.tms.tms_for_noack.L_BluetoothLog.e(DEBUG_TAG, "(bluetoothSocket==null)||(path==null)");
            errCode = 1;
            errMsg += "bluetoothSocket=null||path=null";
        } else {
            com.landicorp.tms.tms_for_noack.L_BluetoothLog.d(DEBUG_TAG, "bluetoothSocket=" + bluetoothSocket + ",path=" + downloadFileDir);

            File file = new File(downloadFileDir);
            File[] tmpList = file.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read.
            if (tmpList == null) {
                errMsg += "path error";
                errCode = 1;
                return;
            }
            // Entries come in listFiles order, which the platform does not specify, and
            // subdirectories are passed on like files.
            for (int i = 0; i < tmpList.length; i++) {
                com.landicorp.tms.tms_for_noack.L_BluetoothLog.d(DEBUG_TAG, "i=" + i + ",file name=" + tmpList[i].getName());
                {
                    String downFile = tmpList[i].getAbsolutePath();
                    com.landicorp.tms.tms_for_noack.L_BluetoothLog.d(DEBUG_TAG, "i=" + i + ",filePath=" + downFile);

                    int ret;
                    // A new downloader is built for each entry, and the same path is given both to
                    // its constructor and to downLoad.
                    com.landicorp.tms.tms_for_noack.L_landiDownload L_landiDownload = new com.landicorp.tms.tms_for_noack.L_landiDownload(bluetoothSocket, downFile);

                    ret = L_landiDownload.downLoad(downFile, null);
                    if (ret != 0) {

                        com.landicorp.tms.tms_for_noack.L_BluetoothLog.e(DEBUG_TAG, "landi_download.downLoad failed,ret=" + ret);
                        // Codes without a case, such as -6, are reported as unknown error.
                        switch (ret) {
                            case -1:
                                errMsg += "unsurpported file error";
                                break;
                            case -2:
                                errMsg += "handshark error";
                                break;
                            case -3:
                                errMsg += "file path error";
                                break;
                            case -4:
                                errMsg += "Failed to operate the file";
                                break;
                            case -5:
                                errMsg += "file transmit error";
                                break;
                            case -7:
                                errMsg += "it is downloading currently, it can not download now.";
                                break;
                            default:
                                errMsg += "unknown error";
                                break;
                        }
                        errCode = 1;
                    } else {
                        errMsg += "tmsSend successful";
                        errCode = 0;
                    }

                    // Called after success and failure alike, before the loop decides whether to
                    // stop.
                    L_landiDownload.downloadEnd();

                    // errCode reflects only the latest entry, since each success resets it to 0.
                    if (errCode != 0) {
                        com.landicorp.tms.tms_for_noack.L_BluetoothLog.e(DEBUG_TAG, "i=" + i + ",download error happen");
                        break;
                    }
                }
            }
        }
    }
}
