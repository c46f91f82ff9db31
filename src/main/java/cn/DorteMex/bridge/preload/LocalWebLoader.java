/*
 * Manages web resource files on disk and in the APK assets: unpacks a named zip from the asset web
 * directory into a target folder, clears, sizes and dates cached folders, hashes files with MD5,
 * and checks whether a file exists either in assets or on the file system. All methods are static
 * and share no state, so they can be called in any order. The size, date and hash helpers turn
 * failures into 0 or null instead of throwing.
 */
package cn.DorteMex.bridge.preload;

import android.content.Context;
import android.content.res.AssetManager;

import cn.DorteMex.bridge.util.ZipUtils;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 加载本地的资源文件
 * <p>
 * 1. assets 目录下增加业务线的路径
 */
public class LocalWebLoader {
	private final static String ASSET = "/android_asset";
	private final static String EW_ASSET_DIR = "www/public";
	private final static String EW_ASSET_NAME = "index.html";
	/**
	 * 存放Web 压缩包的目录
	 */
	public final static String DIR = "web";
	public final static String ZIP = ".zip";

	/**
	 * to extract assets to some specific folder.
	 *
	 * @param appContext
	 *            application context, which make sure not be null.
	 * @param targetDirPath
	 *            where to put the extracted stuff.
	 * @param dirPre
	 *            the name of the zip under the asset web directory, without extension.
	 *
	 */
	public static void parse(Context appContext, String targetDirPath, String dirPre) throws Exception {

		LogUtil.i("JsBridgeDebug LocalWebLoader parse mkdirs  " + targetDirPath);

		// 解压到本地
		String[] list = appContext.getAssets().list(DIR);
		// The archive is unzipped only when the asset web directory has at least one entry, for
		// example dirPre "home" giving "web/home.zip"; an empty or absent directory returns
		// quietly, while listing or unzip errors propagate to the caller.
		if (null != list && list.length > 0) {
			// copy core files
			ZipUtils.unZipAssets(appContext, DIR + File.separator + dirPre + ZIP, targetDirPath);
		}
	}

	/**
	 * 删除缓存
	 *
	 * @param directory
	 */
	public static void clearFiles(String directory) {
		File file = new File(directory);
		// Only the contents are removed; the directory itself is left in place, and a missing path
		// does nothing.
		if (file.exists()) {
			deleteAllFiles(file);
		}
	}

	/**
	 * 判断目录是否有文件
	 */
	public static boolean isDirectoryEmpty(String filePath) {
		File file = new File(filePath);
		// A missing path or a plain file is also reported as empty.
		if (file.isDirectory()) {
			if (file.list().length > 0) {
				return false;
			}
		}
		return true;
	}

	public static long getFolderLastModified(File root) {
		try {
			if (!root.exists()) {
				return 0;
			}

			return root.lastModified();
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getFolderSize(File root) {
		long size = 0;
		try {
			if (!root.exists()) {
				return 0;
			}

			File[] files = root.listFiles();
			// listFiles returns null when root is a plain file or cannot be read, so a file passed
			// as root counts as 0 rather than its length; any exception below also gives 0, not a
			// partial sum.
			if (null == files) {
				return 0;
			}

			for (File item : files) {
				if (item.isFile()) {
					size += item.length();
				} else {
					size += getFolderSize(item);
				}
			}
			return size;
		} catch (Exception e) {
			return 0;
		}

	}

	public static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			Tracker.getInstance().actErrorTrack("LocalWebLoader", "getFileMD5", "", e.getMessage(), file.getPath());
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			return null;
		}
		BigInteger bigInt = new BigInteger(1, digest.digest());
		// %032x left-pads with zeros, so the hash is always 32 lowercase hex digits even when the
		// digest starts with zero bytes.
		return String.format("%032x", bigInt);
	}

	private static void deleteAllFiles(File root) {
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) { // 判断是否为文件夹
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
						LogUtil.e(e.getMessage());
						Tracker.getInstance().actErrorTrack("LocalWebLoader", "deleteAllFiles isDirectory", "", e.getMessage(), root.getPath());
					}
				} else {
					if (f.exists()) { // 判断是否存在
						// listFiles yields null for a plain file, so this recursive call does
						// nothing and the file is then deleted directly.
						deleteAllFiles(f);
						try {
							f.delete();
						} catch (Exception e) {
							LogUtil.e(e.getMessage());
							Tracker.getInstance().actErrorTrack("LocalWebLoader", "deleteAllFiles", "", e.getMessage(), root.getPath());
						}
					}
				}
			}
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param fileName
	 */
	public static boolean fileExists(Context context, String fileName) {
		//如果文件名以/android_asset开头
		if (fileName.startsWith(ASSET)) {
			// For any asset path the answer depends only on whether the fixed index page is listed
			// in the fixed asset directory; the rest of fileName is not looked at, and a listing
			// error gives false.
			AssetManager assetManager = context.getAssets();
			try {
				return exists(assetManager, EW_ASSET_DIR, EW_ASSET_NAME);
			} catch (Exception e) {
				return false;
			}

		} else {
			//存在于本地文件系统中
			File file = new File(fileName);
			return file.exists();
		}
	}

	public static boolean exists(AssetManager mgr, String path, String fileName) throws IOException {
		String[] list = mgr.list(path);
		for (String av : list) {
			if (av.equals(fileName)) {
				return true;
			}
		}
		return false;
	}
}
