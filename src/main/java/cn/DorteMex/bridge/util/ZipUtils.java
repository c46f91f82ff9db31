package cn.DorteMex.bridge.util;

import android.content.Context;
import android.text.TextUtils;

import cn.DorteMex.ew.util.FileUtil;
import cn.DorteMex.ew.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 离线包文件工具：解压、拷贝、删除、校验
 */
public class ZipUtils {

    /**
     * 解压 zip 文件到目录
     */
    public static void unzipFolder(String zipFileString, String outPathString) throws Exception {
        try (InputStream in = new FileInputStream(zipFileString)) {
            unzip(in, outPathString);
        }
    }

    /**
     * 解压 assets 中的 zip 到目录
     */
    public static void unZipAssets(Context context, String assetName, String outputDirectory) throws Exception {
        try (InputStream in = context.getAssets().open(assetName)) {
            unzip(in, outputDirectory);
        }
    }

    private static void unzip(InputStream in, String outPath) throws IOException {
        File outDir = new File(outPath);
        if (!outDir.exists() && !outDir.mkdirs()) {
            throw new IOException("mkdirs failed: " + outPath);
        }
        String base = outDir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                    int len;
                    while ((len = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }

    /**
     * 拷贝目录内容（递归）到目标目录
     *
     * @return 全部拷贝成功
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        File source = new File(oldPath);
        if (!source.isDirectory()) {
            return false;
        }
        File target = new File(newPath);
        if (!target.exists() && !target.mkdirs()) {
            return false;
        }
        File[] files = source.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            File dest = new File(target, file.getName());
            if (file.isDirectory()) {
                if (!copyFolder(file.getPath(), dest.getPath())) {
                    return false;
                }
            } else {
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    LogUtil.e("ZipUtils copyFolder " + e.getMessage());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 删除文件或目录（递归）
     */
    public static void deleteAllFiles(File root) {
        if (root == null || !root.exists()) {
            return;
        }
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteAllFiles(file);
            }
        }
        root.delete();
    }

    /**
     * 目录下的条目路径
     *
     * @param onlyDirectory 只列出子目录
     */
    public static List<String> getFiles(String path, boolean onlyDirectory) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (!onlyDirectory || file.isDirectory()) {
                result.add(file.getPath());
            }
        }
        return result;
    }

    /**
     * 文件的 md5 是否与给定值一致（不区分大小写）
     */
    public static boolean checkFileMd5(String filePath, String md5) {
        File file = new File(filePath);
        if (TextUtils.isEmpty(md5) || !file.isFile()) {
            return false;
        }
        try {
            return md5.equalsIgnoreCase(FileUtil.getFileMD5(file));
        } catch (RuntimeException e) {
            LogUtil.e("ZipUtils checkFileMd5 " + e.getMessage());
            return false;
        }
    }
}
