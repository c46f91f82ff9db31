/*
 * Resolves and creates per-product directories under one root by plain concatenation, so root must
 * end with a separator: root "/data/ew/" and filename "abc" give "/data/ew/abc/".
 */
package cn.DorteMex.bridge.preload.ew;

import cn.DorteMex.ew.util.LogUtil;

import java.io.File;

/**
 * 增加根目录
 */
public class EwFolder implements IFolder {

	private String root;

	EwFolder(String root) {
		this.root = root;
	}

	@Override
	public String path(String filename) {
		StringBuilder sb = new StringBuilder();
		sb.append(root).append(filename).append(File.separator);
		String path = sb.toString();
		LogUtil.i("JsBridgeDebug EwFolder path " + path);
		return path;
	}

	@Override
	public void creatPath(String filename) {
		StringBuilder sb = new StringBuilder();
		sb.append(root).append(filename).append(File.separator);

		String path = sb.toString();
		File file = new File(path);
		// An existing directory is left alone, so repeated calls are harmless.
		if (!file.exists()) {
			file.mkdirs();
			LogUtil.i("JsBridgeDebug EwFolder creatPath " + path);
		}
	}

	@Override
	public String root() {
		return this.root;
	}

}
