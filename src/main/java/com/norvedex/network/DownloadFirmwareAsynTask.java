/*
 * Downloads a firmware image and flashes it to a card reader, reporting progress through a
 * caller-supplied DownLoadFirmareProgress. doInBackground saves the first URL as firmware.bin in
 * the app's files directory, and BasicHttpClient calls back onDownloadingStart and
 * onDownloadingProgress along the way. onPostExecute then opens the reader with the device info
 * stored in AipSharedPreferences and passes the file to updateFirmware. That listener feeds frame
 * progress through the same two methods and ends in onDownloadComplete, which closes the reader
 * and reports the result on the main thread.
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
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

import java.io.File;

public class DownloadFirmwareAsynTask extends AsyncTask<String, Integer, File>
		implements BasicHttpClient.DownLoadingProgress, DownloadCallback {
	private static final String DEBUG_TAG = "DownloadingAsynTask";
	/**
	 * Created once when the class loads and shared by every instance, so two tasks running at once
	 * would drive the same reader.
	 */
	private static AIPReaderInterface aipReader = AIPReaderFactoryManager.getFactory("M35")
			.getAIPReaderInstance();
	private Context context;
	private DownLoadFirmareProgress firmareProgress;

	public DownloadFirmwareAsynTask(Context context, final DownLoadFirmareProgress firmareProgress) {
		super();
		this.context = context;
		this.firmareProgress = firmareProgress;
	}

	@Override
	protected File doInBackground(String... urls) {
		File file = null;
		try {
			Log.d(DEBUG_TAG, context.getFilesDir().getAbsolutePath());
			// An empty urls array also throws inside this try, so it ends as a null result, just
			// like a failed download.
			file = BasicHttpClient.httpDownLoad(urls[0], context.getFilesDir().getAbsolutePath(), "firmware.bin", this);

			// After the download returns, the fixed value 50 is published and reaches
			// setStartValue through onProgressUpdate.
			publishProgress(50);

		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;

	}

	@Override
	protected void onCancelled(File result) {
		// AsyncTask's onCancelled(Result) calls onCancelled(), which also hides the dialog, so
		// hidDialog runs twice on cancellation and must tolerate that.
		super.onCancelled(result);
		firmareProgress.hidDialog();
	}

	@Override
	protected void onPreExecute() {
		firmareProgress.showProgress("正在下载固件...");

		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(final File result) {
		super.onPostExecute(result);
		if (result == null) {
			Log.e(DEBUG_TAG, "下载固件失败");
			Toast.makeText(context, "下载固件失败", Toast.LENGTH_SHORT).show();
			firmareProgress.hidDialog();
			return;
		}
		Log.e(DEBUG_TAG, "下载固件成功");
		firmareProgress.showProgress("固件更新中，请勿断电");
		// The update only starts from openSucc, after the device is open; openFail shows the same
		// message as a failed download.
		aipReader.openDevice(context, AipSharedPreferences.getInstance(context).getDeviceInfo(),
				new AIPReaderListeners.OpenDeviceListener() {

					@Override
					public void openSucc() {
						// 打开设备成功后，执行自己的操作
						aipReader.updateFirmware(result.getPath(), new AIPReaderListeners.UpdateFirmwareListener() {

							@Override
							public void onError(int arg0, String arg1) {
								Toast.makeText(context, "更新固件失败，请重试", Toast.LENGTH_SHORT).show();
								firmareProgress.hidDialog();
								aipReader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {

									@Override
									public void closeSucc() {

									}
								});
							}

							@Override
							public void onDownloadComplete() {
								Log.e("SmartPosIc", "onDownloadComplete");
								DownloadFirmwareAsynTask.this.onDownloadComplete();

							}

							@Override
							public void onDownloadProgress(int NumCurrentFram, int NumAllFaram) {
								Log.e("SmartPosIc", "NumCurrentFram:" + NumCurrentFram + "NumAllFaram:" + NumAllFaram);
								// Each frame report resets the maximum before the current frame is
								// published. For example, frame 3 of 10 gives setMax(10) and then
								// setStartValue(3).
								DownloadFirmwareAsynTask.this.onDownloadingStart(NumAllFaram);

								DownloadFirmwareAsynTask.this.onDownloadingProgress(NumCurrentFram);

							}
						});
					}

					@Override
					public void openFail() {

						Log.e(DEBUG_TAG, "下载固件失败");
						Toast.makeText(context, "下载固件失败", Toast.LENGTH_SHORT).show();
						firmareProgress.hidDialog();
					}
				});
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.e("TransparencyBox", "values = " + values[0]);
		firmareProgress.setStartValue(values[0]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		firmareProgress.hidDialog();
		super.onCancelled();
	}

	@Override
	public void onDownloadingStart(int count) {
		firmareProgress.setMax(count);

	}

	@Override
	public void onDownloadingProgress(int progress) {
		publishProgress(progress);
	}

	@Override
	public void onDownloadComplete() {
		// Posting to the main looper lets this method run from any thread, while the toast and
		// dialog calls still happen on the main thread.
		aipReader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
			@Override
			public void closeSucc() {

			}
		});
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				Log.e(DEBUG_TAG, "onDownloadComplete");
				Toast.makeText(context, "升级固件成功", Toast.LENGTH_SHORT).show();
				firmareProgress.hidDialog();
				firmareProgress.finishDownLoad(2001);
			}
		});
	}

	@Override
	public void onDownloadError(final int errorCode) {
		aipReader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
			@Override
			public void closeSucc() {

			}
		});
		Handler handler = new Handler(Looper.getMainLooper());
		// 运行在主线程中
		handler.post(new Runnable() {
			public void run() {
				Log.e(DEBUG_TAG, "onDownloadError:" + errorCode);
				Toast.makeText(context, "升级固件失败", Toast.LENGTH_SHORT).show();
				firmareProgress.hidDialog();

				// The error path passes 2002 to finishDownLoad and the success path passes 2001;
				// these are the only two statuses this class sends.
				firmareProgress.finishDownLoad(2002);
			}
		});
	}

	@Override
	public void onDownloadingComplete() {

	}

	public interface DownLoadFirmareProgress {
		public void showProgress(String msg);

		public void setMax(int count);

		public void setStartValue(int count);

		public void hidDialog();

		public void finishDownLoad(int status);
	}

	@Override
	public void onDownloadProgress(int downProgess, int totalDownPage) {
		// Only logs; the progress dialog is not updated from this callback.
		Log.e(DEBUG_TAG, "onDownloadProgress");
	}
}
