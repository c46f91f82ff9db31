/*
 * Downloads a firmware image and flashes it to a card reader, showing progress through the static
 * TransparencyBox helpers. doInBackground saves the first URL as firmware.bin in the app's files
 * directory, and BasicHttpClient reports size and progress through onDownloadingStart and
 * onDownloadingProgress. onPostExecute then opens the reader with the device info saved in
 * AipSharedPreferences and passes the file path to updateFirmware. That listener reuses the same
 * two methods for frame progress and ends in onDownloadComplete. The reader field is static, so
 * all instances share one reader.
 */
package com.norvedex.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.utils.BasicHttpClient;
import com.norvedex.utils.TransparencyBox;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

import java.io.File;

public class DownloadingFirmwareAsynTask extends AsyncTask<String, Integer, File>
        implements BasicHttpClient.DownLoadingProgress, DownloadCallback {

    private static final String DEBUG_TAG = "DownloadingAsynTask";

    /**
     * Created when the class loads; because it is static, tasks running at once would open, flash
     * and close the same reader.
     */
    private static AIPReaderInterface aipReader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();

    private Context context;

    public DownloadingFirmwareAsynTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected File doInBackground(String... urls) {
        File file = null;
        try {
            Log.d(DEBUG_TAG, context.getFilesDir().getAbsolutePath());
            // An empty urls array, like a failed download, throws inside this try and yields a
            // null file.
            file = BasicHttpClient.httpDownLoad(urls[0], context.getFilesDir().getAbsolutePath(), "firmware.bin", this);

            // Publishes the fixed value 50 once the download returns, and onProgressUpdate passes
            // it to TransparencyBox.setValue.
            publishProgress(50);

        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;

    }

    @Override
    protected void onCancelled(File result) {
        // AsyncTask's onCancelled(Result) calls onCancelled(), so TransparencyBox.hide runs twice
        // when the task is cancelled.
        super.onCancelled(result);
        TransparencyBox.hide();
    }

    @Override
    protected void onPreExecute() {
        TransparencyBox.showBlockProgess("正在下载固件");
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(final File result) {
        super.onPostExecute(result);
        if (result == null) {
            Log.e(DEBUG_TAG, "下载固件失败");
            Toast.makeText(context, "下载固件失败", Toast.LENGTH_SHORT).show();
            TransparencyBox.hide();
            return;
        }
        Log.e(DEBUG_TAG, "下载固件成功");
        // The box switches to a new message before the reader is opened, and every failure branch
        // below hides it again.
        TransparencyBox.showProgess("固件更新中，请勿断电");
        aipReader.openDevice(context, AipSharedPreferences.getInstance(context).getDeviceInfo(), new AIPReaderListeners.OpenDeviceListener() {

            @Override
            public void openSucc() {
                //打开设备成功后，执行自己的操作
                aipReader.updateFirmware(result.getPath(), new AIPReaderListeners.UpdateFirmwareListener() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Toast.makeText(context, "更新固件失败，请重试", Toast.LENGTH_SHORT).show();
                        TransparencyBox.hide();

                        aipReader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
                            @Override
                            public void closeSucc() {

                            }
                        });
                    }

                    @Override
                    public void onDownloadComplete() {
                        Log.e("SmartPosIc", "onDownloadComplete");
                        DownloadingFirmwareAsynTask.this.onDownloadComplete();

                    }

                    @Override
                    public void onDownloadProgress(int NumCurrentFram, int NumAllFaram) {
                        Log.e("SmartPosIc", "NumCurrentFram:" + NumCurrentFram + "NumAllFaram:" + NumAllFaram);
                        // Each frame report resets the maximum before the current frame is
                        // published, so frame 4 of 20 calls setMax(20) and then setValue(4).
                        DownloadingFirmwareAsynTask.this.onDownloadingStart(NumAllFaram);

                        DownloadingFirmwareAsynTask.this.onDownloadingProgress(NumCurrentFram);

                    }
                });
            }

            @Override
            public void openFail() {

                Log.e(DEBUG_TAG, "下载固件失败");
                Toast.makeText(context, "下载固件失败", Toast.LENGTH_SHORT).show();
                TransparencyBox.hide();
            }
        });
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Log.e("TransparencyBox", "values = " + values[0]);
        TransparencyBox.setValue(values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        TransparencyBox.hide();
        super.onCancelled();
    }

    @Override
    public void onDownloadingStart(int count) {
        TransparencyBox.setMax(count);
    }

    @Override
    public void onDownloadingProgress(int progress) {
        publishProgress(progress);
    }

    @Override
    public void onDownloadComplete() {
        // The close callback is empty, and the success message is posted without waiting for the
        // close to finish.
        aipReader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
            @Override
            public void closeSucc() {

            }
        });
        // Posting to the main looper lets this method run from any thread, while the toast and
        // TransparencyBox calls still happen on the main thread.
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        //运行在主线程中
        handler.post(new Runnable() {
            public void run() {
                Log.e(DEBUG_TAG, "onDownloadComplete");
                Toast.makeText(context, "升级固件成功", Toast.LENGTH_SHORT).show();
                TransparencyBox.hide();
            }
        });
    }

    @Override
    public void onDownloadError(final int errorCode) {
        // Closes the reader the same way as onDownloadComplete, then reports failure on the main
        // thread.
        aipReader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
            @Override
            public void closeSucc() {

            }
        });
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        //运行在主线程中
        handler.post(new Runnable() {
            public void run() {
                Log.e(DEBUG_TAG, "onDownloadError:" + errorCode);
                Toast.makeText(context, "升级固件失败", Toast.LENGTH_SHORT).show();
                TransparencyBox.hide();
            }
        });
    }

    @Override
    public void onDownloadingComplete() {

    }


    @Override
    public void onDownloadProgress(int part, int total) {

        // Only logs; TransparencyBox is not updated from this callback.
        Log.e(DEBUG_TAG, "onDownloadProgress");
    }
}
