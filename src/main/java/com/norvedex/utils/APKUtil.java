/*
 * Reads details of the running app through PackageManager, takes a public key from the app's first
 * signing certificate or from raw X.509 bytes, and starts the system installer for an APK file.
 * Each lookup catches its errors, logs or prints them, and returns a fallback: -1 for the version
 * code, an empty string for the package name, and null for a key.
 */
package com.norvedex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 描述：APKUtil<br>
 */
public class APKUtil {

	private static final String DEBUG_TAG = "APKUtil";

	/**
	 * 获取应用的版本号
	 *
	 * @param context
	 * @return
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			// Looked up from the app's own package; verCode stays -1 if the lookup throws.
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.e(DEBUG_TAG, e.getMessage());
		}
		return verCode;
	}


	/**
	 * 获取应用packagename
	 *
	 * @param context
	 * @return
	 */
	public static String getAppPackageName(Context context) {
		String packName = "";
		try {
			packName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
			// The length check means a null or empty name is returned as "".
			if (packName != null && packName.length() > 0) {
				return packName;
			} else {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}

		return packName;
	}


	/**
	 * 获取APP的公钥
	 *
	 * @param context
	 * @return
	 */
	public static PublicKey getAPPPublicKey(Context context) {
		PublicKey publicKey = null;
		try {
			String pkgname = getAppPackageName(context);
			// Only the first signature is used; if the lookup throws or the array is empty, the
			// exception is logged and null is returned.
			Signature signature = context.getPackageManager().getPackageInfo(pkgname, PackageManager.GET_SIGNATURES).signatures[0];
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = null;
			// The signature bytes hold the encoded certificate, which the X.509 factory parses.
			ByteArrayInputStream io = new ByteArrayInputStream(signature.toByteArray());
			cert = (X509Certificate) cf.generateCertificate(io);
			// 产生publicKey
			publicKey = cert.getPublicKey();
		} catch (Exception e) {
			Log.e(DEBUG_TAG,e.getMessage(),e);
		}
		return publicKey;
	}


	/**
	 * 从证书中获取APP的公钥
	 *
	 * @param data
	 * @return
	 */
	public static PublicKey getAPPPublicKey(byte[] data) {
		PublicKey publickey = null;
		try {
			// 将证书字符串转成证书对象
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// Only CertificateException is caught; it is printed and null is returned.
			X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(data));

			// 产生publicKey
			publickey = cert.getPublicKey();

		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return publickey;
	}

	/**
	 * 安装 apk
	 *
	 * @param file 待安装的apk
	 * @param context
	 */
	public static void installApk(File file, Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The file URI combined with the APK MIME type lets the system package installer handle
		// this ACTION_VIEW intent.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
