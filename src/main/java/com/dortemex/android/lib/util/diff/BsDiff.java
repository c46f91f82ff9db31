/*
 * Wraps a native binary diff and patch library, which the static block loads, and checks patched
 * output by MD5. The four-argument patch runs the native patch and then compares the new file's
 * digest with the expected one. getFileMD5 reads the file in 8 KB chunks through MessageDigest and
 * formats the result as 32 lowercase hex digits.
 */
package com.dortemex.android.lib.util.diff;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class BsDiff {
    public boolean patch(String oldFile, String newFile, String patchFile, String md5) {
        // The native return code is not checked, so success is judged only by the digest
        // comparison.
        patch(oldFile, newFile, patchFile);
        if (TextUtils.equals(getFileMD5(new File(newFile)), md5)){
            return true;
        }
        return false;
    }

    public String getFileMD5(File file) {
        BigInteger bi = null;
        FileInputStream fis = null;
        try {
            byte[] buffer = new byte[8192];
            int len = 0;
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            fis.close();
            byte[] b = md.digest();
            bi = new BigInteger(1, b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if(bi!=null){
            // BigInteger(1, b) reads the digest as a positive number, and %032x pads it with
            // leading zeros. A digest that starts with a zero byte therefore still gives 32
            // characters.
            return String.format("%032x", bi);
        }
        else{
            // If reading fails, the current time in milliseconds is returned as a decimal string.
            // A normal 32-digit hex md5 will not match it, so patch returns false.
            return ""+System.currentTimeMillis();
        }
    }
    /**
     * 合并差异文件
     */
    public native int patch(String oldApk, String newApk, String patch);

    /**
     * 生成差异文件
     */
    public native int diff(String oldApk, String newApk, String patch);

    static {
        // Loads the native library when the class is initialised, before any native method can be
        // called.
        System.loadLibrary("bspatch-lib");
    }
}
