/*
 * Opens one Android camera and wraps it in an OpenCamera together with its id, facing and
 * orientation. A non-negative id is used as given and gives null when it is out of range. A
 * negative id picks the first back-facing camera, or camera 0 when none faces back. A device with
 * no cameras also gives null.
 */
package com.dortemex.mpos.charge.scanner.camera.open;

import android.hardware.Camera;

/**
 * Abstraction over {@link Camera} that allows choosing a backwards facing camera.
 */
public final class OpenCameraInterface {

    private static final String TAG = OpenCameraInterface.class.getName();

    public static final int NO_REQUESTED_CAMERA = -1;

    private OpenCameraInterface() {
    }

    /**
     * 开启打开一个摄像头，如果不存在摄像头，返回null
     * @param scannerCameraId 用户需要开启设备的摄像头id，如果为负数则返回后置摄像头
     * @return 开启的摄像头对象，失败时为null
     */
    public static OpenCamera open(int scannerCameraId) {

        //获取设备上摄像头的个数
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {

            return null;
        }



        boolean explicitRequest = scannerCameraId >= 0;  //当id的值大于等于0，即为用户提供了要开启的设备id值
        //存储用户想要的 camera id
        int index = explicitRequest ? scannerCameraId : 0;
        Camera.CameraInfo cameraInfo = null;  //摄像头信息对象


        if (!explicitRequest) {

            //在所有的摄像头中循环查找，知道找到后置的摄像头
            while (index < numCameras) {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(index, cameraInfo);

                //判断当前摄像头的位置是否为后置
                if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.BACK) {
                    break;
                }
                index++;
            }

        } else {  //当用户提供了要开启的摄像头id值

            // 签名
            // public static void getCameraInfo (int cameraId, CameraInfo cameraInfo)
            // 参数：摄像头的 ID (0 到 getNumberOfCameras() - 1)
            if (scannerCameraId < numCameras) {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(scannerCameraId, cameraInfo);
            }
        }


        Camera camera = null;
        // For an explicit id, index equals that id, so an out-of-range request fails here; with 2
        // cameras, id 3 yields null.
        if (index < numCameras) {   //摄像头id有效
            camera = Camera.open(index);
        } else {  //摄像头id无效

            if (explicitRequest) {  // 当用户提供的id无效，直接返回null
                camera = null;
            } else {  //用户没有提供id，则直接开启默认摄像头,id为0
                // No back camera was found; for example, a lone front camera leaves index at 1,
                // equal to numCameras. Camera 0 is opened and its info is reloaded so the facing
                // passed on matches it.
                camera = Camera.open(0);
                index = 0;
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(0, cameraInfo);
            }
        }

        if (camera == null) {   //未开启成功，则直接返回null
            return null;
        }

        //当摄像头开启成功后，返回自定义的开启摄像头对象
        return new OpenCamera(index, camera, CameraFacing.values()[cameraInfo.facing], cameraInfo.orientation);
    }
}
