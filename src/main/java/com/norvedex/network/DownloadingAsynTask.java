/*
 * Downloads an app update, shows progress in a horizontal ProgressDialog, and installs the file
 * only if its package name and signing certificates match this app. During doInBackground,
 * BasicHttpClient calls onDownloadingStart and onDownloadingProgress, which set the dialog's
 * maximum and its position through publishProgress.
 */
package com.norvedex.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.norvedex.utils.APKUtil;
import com.norvedex.utils.BasicHttpClient;

import java.io.File;
import java.util.Arrays;

public class DownloadingAsynTask extends AsyncTask<String, Integer, File>
		implements BasicHttpClient.DownLoadingProgress {
	private static final String DEBUG_TAG = "DownloadingAsynTask";
	private ProgressDialog pd;
	private Context context;

	/**
	 * The dialog is created and shown here, so the task must be constructed on the main thread
	 * with a context that can show a dialog.
	 */
	public DownloadingAsynTask(Context context) {
		super();
		this.context = context;
		this.pd = new ProgressDialog(this.context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected File doInBackground(String... urls) {
		File file = null;
		try {
			String path = Environment.getExternalStorageDirectory().toString();
			// 这儿设置默认保存路径为存储卡的根路径
			file = BasicHttpClient.httpDownLoad(urls[0], path, "temp.apk", this);
			publishProgress(50);
		} catch (Exception e) {
			// If anything throws, file stays null, and onPostExecute treats that as a failed
			// download.
			e.printStackTrace();
		}
		return file;
	}

	@Override
	protected void onPreExecute() {
		pd.show();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(File result) {
		pd.dismiss();
		super.onPostExecute(result);
		if (result == null) {
			Log.e(DEBUG_TAG, "下载失败");
			return;
		}
		Log.e(DEBUG_TAG, "下载成功");
		// A package that fails the check is deleted rather than installed.
		if (result != null && !hasSameSignature(result)) {
			Log.e(DEBUG_TAG, "安装包签名校验失败");
			result.delete();
			return;
		}
		APKUtil.installApk(result, context);
	}

	/**
	 * Returns false when the archive can't be parsed, has no signatures, or this app's own info
	 * can't be found. Otherwise the package name must match, and so must the whole signature
	 * arrays, compared element by element in order.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		pd.setProgress(values[0]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		pd.dismiss();
		super.onCancelled();
	}

	@Override
	public void onDownloadingStart(int count) {
		pd.setMax(count);
	}

	@Override
	public void onDownloadingProgress(int progress) {
		publishProgress(progress);
	}

	@Override
	public void onDownloadingComplete() {
	}
}
