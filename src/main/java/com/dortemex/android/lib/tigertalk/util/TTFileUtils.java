package com.dortemex.android.lib.tigertalk.util;

import java.io.File;
import java.util.Locale;

/**
 * File names and types for uploads.
 */
public class TTFileUtils {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_FILE = 4;

    /** The upload type of a path by its extension; -1 when the extension is not one that may be sent. */
    public static int getFileType(String filePath) {
        String ext = getExtensionName(filePath).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return TYPE_IMAGE;
            case "amr":
            case "mp3":
            case "aac":
            case "m4a":
            case "wav":
                return TYPE_AUDIO;
            case "mp4":
            case "3gp":
            case "mov":
                return TYPE_VIDEO;
            case "pdf":
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "txt":
            case "zip":
                return TYPE_FILE;
            default:
                return -1;
        }
    }

    /** The extension without its dot ("" when none). */
    public static String getExtensionName(String filePath) {
        String name = getFileAndExtensionName(filePath);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The file name without directory and extension. */
    public static String getFileName(String filePath) {
        String name = getFileAndExtensionName(filePath);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The file name with its extension. */
    public static String getFileAndExtensionName(String filePath) {
        if (filePath == null) {
            return "";
        }
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    public static long getFileLength(String filePath) {
        return filePath == null ? 0 : new File(filePath).length();
    }
}
