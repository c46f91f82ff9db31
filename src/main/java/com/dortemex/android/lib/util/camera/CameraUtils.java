/*
 * Detects a front-facing camera through the Camera2 CameraManager. canFindFrontCamera scans every
 * camera id, and cannotFindFrontCamera negates that result only on API 21 and above, where Camera2
 * exists.
 */
package com.dortemex.android.lib.util.camera;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

public class CameraUtils {

    /**
     * Private so that the static helpers are never instantiated.
     */
    private CameraUtils() {
    }

    /**
     * 判断系统是否有前置摄像头
     *
     * @param context 上下文
     * @return 是否有前置摄像头
     */
    public static boolean canFindFrontCamera(Context context) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIds = manager.getCameraIdList();
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Integer integer = characteristics.get(CameraCharacteristics.LENS_FACING);
                // Cameras that do not report LENS_FACING are skipped rather than treated as front
                // or back.
                if (integer == null) {
                    continue;
                }

                int facing = integer;
                if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    // Returns on the first front lens. For example, with ids "0" (back) and "1"
                    // (front), it returns true on the second iteration.
                    return true;
                }
            }
        } catch (final Exception e) {
            // Any exception while querying, such as a CameraAccessException, ends the scan and
            // yields false.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 判断系统是否没有前置摄像头
     *
     * @param context 上下文
     * @return 是否没有前置摄像头
     */
    public static boolean cannotFindFrontCamera(Context context) {
        // Below API 21 this returns false without querying, so those devices are never reported as
        // lacking a front camera.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? !canFindFrontCamera(context) : false;
    }
}
