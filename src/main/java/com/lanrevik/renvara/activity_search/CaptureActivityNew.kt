/*
 * Scans a QR or bar code and returns the decoded text to the caller under CodeUtils.RESULT_TYPE
 * and CodeUtils.RESULT_STRING. onCreate picks one of two scanners: a scan-code SDK when the
 * "switch_scan_pro" config switch is on, or a zxing CaptureFragment placed in fl_my_container. The
 * fragment path can also decode a gallery image. chooseImageListener opens a picker with
 * REQUEST_IMAGE, and onActivityResult decodes the picked file through analyzeCallbackP. Each
 * decode outcome sets RESULT_OK, even on failure, and then finishes, so callers must read
 * RESULT_TYPE to learn the outcome. The HIDE_ALBUM extra hides the album option on both paths.
 */
package com.lanrevik.renvara.activity_search

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import com.jaeger.library.StatusBarUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.R
import com.lanrevik.renvara.utils.ImageUtils
import com.dortemex.android.lib.config.ThLibCommonConfig
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.platform.scancode.proscan.ScanCodeManagerWrapper
import com.dortemex.android.platform.scancode.proscan.SmartScanConfig
import com.dortemex.android.platform.sensor.bury.SensorBuryData
import com.dortemex.scancode.callback.ScanCodeCallback
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

/**
 * 二维码扫码扫描界面
 */
class CaptureActivityNew : BaseActivity() {
    private lateinit var captureFragment: CaptureFragment
    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private val REQUEST_IMAGE = 11
    /**
     * Read from the HIDE_ALBUM extra in onCreate, before either scanner path uses it.
     */
    private var hideAlbum = false

    companion object {
        const val HIDE_ALBUM = "HIDE_ALBUM"
        /**
         * Key added, with value TYPE_P, only to the failure result of gallery decoding. This lets
         * the caller tell an image-decode failure apart from a camera failure.
         */
        const val TYPE = "option_type"
        const val TYPE_P = "Picture"
    }

    /**
     * 二维码解析回调函数
     */
    private val analyzeCallback = object : CodeUtils.AnalyzeCallback {
        // Camera scan success: stores the success type and the decoded text, logs a tracking
        // event, then finishes.
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
            bundle.putString(CodeUtils.RESULT_STRING, result)
            resultIntent.putExtras(bundle)
            this@CaptureActivityNew.setResult(RESULT_OK, resultIntent)
            // 神策埋点
            val format = String.format("result:%s;type:%s", result, CodeUtils.RESULT_SUCCESS)
            SensorBuryData.trackShowElement("common_scan_success", "/qcode", format, "")

            this@CaptureActivityNew.finish()

        }

        // A failed camera scan still returns RESULT_OK, with the failed type and an empty string.
        override fun onAnalyzeFailed() {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
            bundle.putString(CodeUtils.RESULT_STRING, "")
            resultIntent.putExtras(bundle)
            this@CaptureActivityNew.setResult(RESULT_OK, resultIntent)
            // 神策埋点
            val format = String.format("result:%s;type:%s", CodeUtils.RESULT_STRING, CodeUtils.RESULT_TYPE)
            SensorBuryData.trackShowElement("common_scan_failed", "/qcode", format, "")
            this@CaptureActivityNew.finish()
        }
    }

    /**
     * 二维码解析回调函数
     */
    private val analyzeCallbackP = object : CodeUtils.AnalyzeCallback {
        // Gallery decoding callback. It sends no tracking events, and its failure result also
        // carries TYPE = TYPE_P.
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
            bundle.putString(CodeUtils.RESULT_STRING, result)
            resultIntent.putExtras(bundle)
            this@CaptureActivityNew.setResult(RESULT_OK, resultIntent)
            this@CaptureActivityNew.finish()
        }

        override fun onAnalyzeFailed() {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
            bundle.putString(CodeUtils.RESULT_STRING, "")
            bundle.putString(TYPE, TYPE_P)
            resultIntent.putExtras(bundle)
            this@CaptureActivityNew.setResult(RESULT_OK, resultIntent)
            this@CaptureActivityNew.finish()
        }
    }

    init {
        this.activity_LayoutId = R.layout.activity_capture_new
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideAlbum = intent.getBooleanExtra(HIDE_ALBUM, false)
        // The config switch decides which scanner runs; only the fragment path below sets the
        // status bar and the album button.
        if (ThLibCommonConfig.getInstance().getCurrentSwitchByKey("switch_scan_pro")) {
            startSmartScan()
        } else {
            StatusBarUtil.setColor(this, resources.getColor(R.color.white_text_color), 0)
            StatusBarUtil.setLightMode(this)
            if (hideAlbum) {
                // INVISIBLE hides the album button but keeps its space in the layout.
                findViewById<LinearLayout>(R.id.choose_picture).visibility = View.INVISIBLE
            } else {
                findViewById<LinearLayout>(R.id.choose_picture).setOnClickListener(chooseImageListener)
            }
            cancelFullProgressView()
            captureFragment = CaptureFragment()
            // The fragment gets its scan layout and callback before the transaction commits it.
            CodeUtils.setFragmentArgs(captureFragment, R.layout.scan_dingzhi)
            captureFragment.setAnalyzeCallback(analyzeCallback)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_my_container, captureFragment).commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's request is handled; null data leaves nothing to decode.
        if (requestCode == REQUEST_IMAGE && data != null) {
            val uri = data.data
            val cr = contentResolver
            // Any exception from loading the image or finding its path is caught and printed. The
            // activity then stays open with no result set.
            try {
                val bitmap: Bitmap = MediaStore.Images.Media.getBitmap(cr, uri)
                // Decoding works from the file path that ImageUtils resolves from the picked uri.
                CodeUtils.analyzeBitmap(ImageUtils.getImageAbsolutePath(this, uri), analyzeCallbackP)
                bitmap.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 选择相册上的照片解码
     */
    private val chooseImageListener = View.OnClickListener { view ->
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        this@CaptureActivityNew.startActivityForResult(intent, REQUEST_IMAGE)
        // Reports the click to the Sensors Data auto-track helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 返回键监听
     */
    fun backClick(view: View) {
        // Finishes without setting a result, so the caller gets the default canceled result.
        finish()
    }


    private fun startSmartScan() {
        // The SDK is set up with the application context before the scan starts.
        ScanCodeManagerWrapper.getInstance().initSDK(applicationContext)
        val config = SmartScanConfig.Builder()
                .setTitle("扫一扫")
                .setShowAlbumButton(!hideAlbum)
                .setTimeout(15)
                .build()
        ScanCodeManagerWrapper.getInstance().startSmartScan(this, config, object : ScanCodeCallback {
            override fun onSuccess(code: String, codeType: String, allCodes: List<String>) {
                // A null or empty code is treated as a failure.
                if (CheckNull.checkNotNull(code)) {
                    val resultIntent = Intent()
                    val bundle = Bundle()
                    bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
                    bundle.putString(CodeUtils.RESULT_STRING, code)
                    resultIntent.putExtras(bundle)
                    this@CaptureActivityNew.setResult(RESULT_OK, resultIntent)
                    this@CaptureActivityNew.finish()
                } else {
                    val resultIntent = Intent()
                    val bundle = Bundle()
                    bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
                    bundle.putString(CodeUtils.RESULT_STRING, "")
                    resultIntent.putExtras(bundle)
                    this@CaptureActivityNew.setResult(RESULT_OK, resultIntent)
                    this@CaptureActivityNew.finish()
                }
            }

            // The error code and message are dropped; the caller only sees the failed type.
            override fun onFailure(errorCode: Int, errorMessage: String) {
                val resultIntent = Intent()
                val bundle = Bundle()
                bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
                bundle.putString(CodeUtils.RESULT_STRING, "")
                resultIntent.putExtras(bundle)
                this@CaptureActivityNew.setResult(RESULT_OK, resultIntent)
                this@CaptureActivityNew.finish()
            }

            override fun onCancelled() {
                // Cancelling finishes without setResult, so no decode result reaches the caller.
                this@CaptureActivityNew.finish()
            }
        })
    }
}
