package cn.DorteMex.bridge.preload.ew;

import cn.DorteMex.ew.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches one IFolder per file name under a shared root, creating its directory on the first
 * getFolder call and returning the same instance afterwards; getFolderPath and createPath build
 * the same root, name and separator path without touching the cache. The no-argument constructor
 * leaves root null.
 */
public class EwFolderFactory {

	private Map<String, IFolder> folders;
	private String root;

	public EwFolderFactory(String root) {
		this.root = root;
		this.folders = new HashMap<String, IFolder>();
	}

	public EwFolderFactory() {
		this.folders = new HashMap<String, IFolder>();
	}

	/**
	 * 根据产品编号，增加链接
	 *
	 * @param filename
	 */
	public IFolder getFolder(String filename) {
		IFolder doc;
		// Directory creation happens only on a cache miss, so a folder removed later is not
		// recreated by getFolder.
		if (folders.containsKey(filename)) {
			doc = folders.get(filename);
		} else {
			doc = new EwFolder(root);
			doc.creatPath(filename);
			folders.put(filename, doc);
		}
		return doc;
	}

	public String getFolderPath(String filename) {
		return root + filename + File.separator;
	}

	public void createPath(String filename) {
		StringBuilder sb = new StringBuilder();
		sb.append(root).append(filename).append(File.separator);

		String path = sb.toString();
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
			LogUtil.i("JsBridgeDebug EwFolder creatPath " + path);
		}
	}

	public String getRoot() {
		return root;
	}

}
