/*
 * Camera direction, ordered so that the ordinals match Android's facing values: back is 0 and
 * front is 1.
 */
package com.dortemex.mpos.charge.scanner.camera.open;

public enum CameraFacing {
    BACK, FRONT
}
