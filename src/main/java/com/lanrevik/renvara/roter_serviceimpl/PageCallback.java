/*
 * Request codes that RouterMapping puts into a route's bundle and that BlankActivity's
 * onActivityResult switches on.
 */
package com.lanrevik.renvara.roter_serviceimpl;

public interface PageCallback {
    final static public int VoiceRecognizeActivity_CODE = 1;//语音搜索VIN码页码
    final static public int OCR_CameraActivity_CODE = 2;//扫码搜索VIN码页码
    final static public int CaptureActivity_CODE = 3;//二维码
    final static public int SearchOEGoodsActivity_CODE = 4;//个人车型OE查询页码

}
