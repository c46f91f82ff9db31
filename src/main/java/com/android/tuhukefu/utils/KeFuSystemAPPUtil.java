/*
 * Launches the system camera to capture into a given file, and caches the screen width in pixels.
 * getWidth measures the default display once and keeps that value in a static field.
 * resetCacheWidth remeasures it, so it must be called whenever the width may have changed, or
 * getWidth will keep returning the first value.
 */
package com.android.tuhukefu.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

public class KeFuSystemAPPUtil {

    /**
     * Zero means the width has not been measured yet.
     */
    private static int width;

    /**
     * 打开相机
     */
    public static void openCamera(Fragment fragment, File file, int requestCode) {
        // Returns silently, with no toast, when the fragment, the file or the fragment's context
        // is missing.
        if (fragment == null || file == null || fragment.getContext() == null) {
            return;
        }
        Intent intent;
        try {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A null result means no activity can handle image capture, which leads to the "camera
            // not found" toast.
            ComponentName cn = intent.resolveActivity(fragment.getContext().getPackageManager());
            if (cn != null) {
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getPackageName() + ".fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    fileUri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.putExtra("return-data", true);
                // The camera writes the photo to the file, and the result arrives in this
                // fragment's onActivityResult under requestCode.
                fragment.startActivityForResult(intent, requestCode);
            } else {
                KeFuCommonUtils.showShortToast(fragment.getActivity(), "没找到摄像头");
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent, including a FileProvider path
            // error, shows a "failed to open camera" toast instead of crashing.
            KeFuCommonUtils.showShortToast(fragment.getActivity(), "打开相机失败");
            e.printStackTrace();
        }
    }

    public static int getWidth(Context context) {
        if (width == 0) {
            // 获取屏幕分辨率宽度
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metric);
            width = metric.widthPixels;
        }
        return width;
    }

    public static void resetCacheWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
    }
}
