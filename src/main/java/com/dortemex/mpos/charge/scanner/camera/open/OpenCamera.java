/*
 * Immutable holder pairing an opened Camera with the index it was opened at, the way it faces and
 * its orientation, as returned by OpenCameraInterface.open.
 */
package com.dortemex.mpos.charge.scanner.camera.open;

import android.hardware.Camera;

/**
 * An opened camera with its index, facing and orientation.
 */
public final class OpenCamera {

    /**
     * index is read only by toString.
     */
    private final int index;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public OpenCamera(int index, Camera camera, CameraFacing facing, int orientation) {
        this.index = index;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // E.g. index 0 and orientation 90 give "Camera #0 : ", then the facing, then ",90".
        return "Camera #" + index + " : " + facing + ',' + orientation;
    }
}
