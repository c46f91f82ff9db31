/*
 * Runs one scan session: it binds the back camera to a frame analyzer, takes album images through
 * the picker, and reports exactly one result through callback. The volatile scanCompleted flag is
 * shared by the analysis thread and the main thread. Each way the session can end sets it first,
 * so later frames are dropped and later outcomes are ignored. The ways to end are success, fatal
 * error, timeout, permission denial, camera failure, cancel and back. Work runs on a main-thread
 * coroutine scope and a single-thread analysis executor. onDestroy tears both down.
 */
package com.dortemex.scancode.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.dortemex.scancode.ScanCodeManager
import com.dortemex.scancode.business.ScanCodeBusiness
import com.dortemex.scancode.callback.ScanCodeCallback
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.error.CameraInitializationException
import com.dortemex.scancode.error.ScanCodeError
import com.dortemex.scancode.error.ScanCodeErrorClassifier
import com.dortemex.scancode.hardware.ScanCodeLightDetector
import com.dortemex.scancode.hardware.getCameraProvider
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ScanCodeImageQuality
import com.dortemex.scancode.model.ScanCodeItem
import com.dortemex.scancode.model.ScanResult
import com.dortemex.scancode.utils.ImagePickerUtils
import com.dortemex.scancode.utils.ScanCodeSystemMonitor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

/**
 * 扫码界面：相机取帧交给ScanImageProxyTask，相册图片交给ScanCodeBusiness.scanBitmap，结果经ScanCodeManager回调
 */
class ScanCodeActivity : AppCompatActivity(), ScanCodeView.OnScanListener {

    /**
     * Read from the intent in onCreate; every other member that uses it runs after that point.
     */
    lateinit var config: ScanCodeConfig
    val business: ScanCodeBusiness = ScanCodeBusiness.getInstance()

    /** 回调转给ScanCodeManager，由它通知调用方 */
    val callback: ScanCodeCallback = object : ScanCodeCallback {
        override fun onSuccess(code: String, codeType: String, allCodes: List<String>) {
            ScanCodeManager.getInstance().handleScanSuccess(code, codeType, allCodes)
        }

        override fun onFailure(errorCode: Int, errorMessage: String) {
            ScanCodeManager.getInstance().handleScanFailure(errorCode, errorMessage)
        }

        override fun onCancelled() {
            ScanCodeManager.getInstance().handleScanCancelled()
        }
    }

    /**
     * Written on the main thread and read on the analysis thread, hence volatile; once true, every
     * frame is closed unprocessed and every handler returns early.
     */
    @Volatile
    var scanCompleted = false
    /**
     * These four are only read by endPerformanceSession; album scans set the two quality values,
     * and null qualities are replaced there.
     */
    var lastScanImageProcessTime = 0L
    var lastScanAlgorithmProcessTime = 0L
    var imageQualityBefore: ScanCodeImageQuality? = null
    var imageQualityAfter: ScanCodeImageQuality? = null

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; Dispatchers.Main
     * lets the launched blocks touch views.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * One thread, so frames are analysed one at a time in arrival order.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    private lateinit var scanCodeView: ScanCodeView
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    /**
     * Counts non-fatal failures since the last hint shown to the user.
     */
    private var noCodeCount = 0
    /**
     * True while multi-code markers wait for a tap; scanCompleted is already true then, so
     * onBackPressed uses this flag to still report a cancel.
     */
    private var awaitingMarkerTap = false
    /**
     * Runs on the main thread via postDelayed; the scanCompleted check stops it from reporting
     * after another outcome.
     */
    private val timeoutRunnable = Runnable {
        if (!scanCompleted) {
            scanCompleted = true
            callback.onFailure(ScanCodeError.TIMEOUT, "扫码超时")
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to a default ScanCodeConfig, so the session still starts.
        config = intent.getParcelableExtra("config") ?: ScanCodeConfig()
        scanCodeView = ScanCodeView(this)
        scanCodeView.setConfig(config.uiConfig)
        scanCodeView.setOnScanListener(this)
        setContentView(scanCodeView)

        // reset comes before init so state from an earlier session does not carry over; the camera
        // starts only after init, and only once permission is held.
        scope.launch {
            business.reset()
            business.init(this@ScanCodeActivity, config, callback)
            if (ContextCompat.checkSelfPermission(this@ScanCodeActivity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            } else {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
            }
        }
        // One reading; a value below LOW_LIGHT_LUX, e.g. 0.1, shows the torch hint while scanning
        // continues.
        ScanCodeLightDetector.getInstance(this).performOneTimeLightDetection { lux ->
            if (lux < LOW_LIGHT_LUX) {
                scanCodeView.showStatusMessage("光线较暗，请打开手电筒")
            }
        }
        // postDelayed takes milliseconds, so a sessionTimeout of 30 gives 30000 ms.
        scanCodeView.postDelayed(timeoutRunnable, config.sessionTimeout * 1000)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CAMERA) return
        // An empty grantResults, as when the request is interrupted, counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scope.launch { startCamera() }
        } else {
            scanCompleted = true
            callback.onFailure(ScanCodeError.PERMISSION_DENIED, "相机权限被拒绝")
            finish()
        }
    }

    private suspend fun startCamera() {
        try {
            // Obtaining the provider may block, so it runs on the IO dispatcher; the rest returns
            // to the main thread, where binding must happen.
            val provider = withContext(Dispatchers.IO) { getCameraProvider(this@ScanCodeActivity) }
            cameraProvider = provider
            // KEEP_ONLY_LATEST drops frames that arrive while one is being analysed and keeps only
            // the newest.
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            analysis.setAnalyzer(analysisExecutor) { imageProxy ->
                if (scanCompleted) {
                    imageProxy.close()
                } else {
                    // runBlocking holds the analysis thread until the frame's task finishes, which
                    // with the backpressure strategy above limits work to one frame at a time.
                    runBlocking { ScanImageProxyTask(this@ScanCodeActivity, imageProxy).process() }
                }
            }
            // Releases any earlier binding so the back camera is bound to this activity's
            // lifecycle only.
            provider.unbindAll()
            camera = provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, analysis)
            scanCodeView.updateScanState(true)
        } catch (e: CameraInitializationException) {
            ScanCodeErrorClassifier.getInstance().logErrorClassification(e.errorCode, e.message ?: "")
            scanCompleted = true
            callback.onFailure(ScanCodeError.CAMERA_ERROR, e.message ?: "相机初始化失败")
            finish()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            scanCompleted = true
            callback.onFailure(ScanCodeError.CAMERA_ERROR, "相机初始化失败: ${e.message}")
            finish()
        }
    }

    /** 单码：反馈并返回结果 */
    fun handleSingleCodeDetection(result: ScanResult.Success) {
        runOnUiThread {
            // Checked again on the UI thread because a timeout, cancel or other frame may have
            // finished the session after this call was posted.
            if (scanCompleted) return@runOnUiThread
            scanCompleted = true
            scanCodeView.showSuccess(result.code, result.codeType.name)
            // With no detected code list the single code is sent as a one-item list, e.g. "A"
            // gives ["A"].
            val allCodes = if (result.detectedCodes.isEmpty()) listOf(result.code) else result.detectedCodes.map { it.code }
            callback.onSuccess(result.code, result.codeType.name, allCodes)
            finish()
        }
    }

    /** 多码：在码的位置放标记，用户点选后返回 */
    fun handleMultiCodeDetection(codes: List<ScanCodeItem>) {
        runOnUiThread {
            if (scanCompleted) return@runOnUiThread
            // The session counts as complete at once, so frames stop, although the result waits
            // for a marker tap.
            scanCompleted = true
            awaitingMarkerTap = true
            for (item in codes) {
                // A tap returns the tapped code with every detected code; codes tapped after
                // finish() are not guarded here.
                val marker = CodeMarker(this, item) { tapped ->
                    awaitingMarkerTap = false
                    callback.onSuccess(tapped.code, tapped.codeType.name, codes.map { it.code })
                    finish()
                }
                // Each marker is centred on its code's frame, whose coordinates are used as given.
                marker.x = item.frame.exactCenterX()
                marker.y = item.frame.exactCenterY()
                scanCodeView.addView(marker)
                marker.showWithAnimation()
            }
        }
    }

    /** 失败：正常的未识别帧只计数，达到阈值给提示；致命错误结束扫码 */
    fun handleScanFailure(result: ScanResult.Failure) {
        val classifier = ScanCodeErrorClassifier.getInstance()
        // Logging runs on the calling thread, before the UI check, so every failure is logged even
        // after the session ended.
        classifier.logErrorClassification(result.errorCode, result.errorMessage)
        runOnUiThread {
            if (scanCompleted) return@runOnUiThread
            if (classifier.isFatalError(result.errorCode)) {
                scanCompleted = true
                callback.onFailure(result.errorCode, result.errorMessage)
                finish()
            } else if (++noCodeCount >= config.noCodeDetectedThreshold) {
                noCodeCount = 0
                scanCodeView.showStatusMessage(classifier.getErrorDescription(result.errorCode))
            }
        }
    }

    fun endPerformanceSession(status: String, result: ScanResult.Success) {
        // A missing before-quality becomes all zeros, and a missing after-quality copies before,
        // so camera scans report equal values.
        val before = imageQualityBefore ?: ScanCodeImageQuality(0, 0, 0)
        val after = imageQualityAfter ?: before
        ScanCodeLogger.getInstance().recordScanPerformance(
            imageProcessTime = lastScanImageProcessTime,
            imageQualityBefore = before,
            imageQualityAfter = after,
            algorithmProcessingTime = lastScanAlgorithmProcessTime,
            algorithmType = result.algorithmSource.name,
            memory = ScanCodeSystemMonitor.getMemoryUsage(),
            cpu = ScanCodeSystemMonitor.getCpuUsage(),
            scanStage = status,
            scanResult = result.code,
            scanCodeType = result.codeType.name,
            scanResults = result.detectedCodes.map { it.code },
            scanCodeTypes = result.detectedCodes.map { it.codeType.name },
            scanType = if (result.isMultiCode) "multi" else "single",
            scene = config.scanScene.name,
            scanCodeAlgorithm = config.algorithmEngine.name,
            processingTime = result.processingTime
        )
        ScanCodeLogger.getInstance().endSession()
    }

    override fun onCancelClick() {
        scanCompleted = true
        callback.onCancelled()
        finish()
    }

    override fun onFlashlightToggle(enabled: Boolean) {
        // Before binding, camera is null and the torch call is skipped, while the button state
        // still changes.
        camera?.cameraControl?.enableTorch(enabled)
        scanCodeView.updateFlashlightButtonState(enabled)
    }

    override fun onAlbumClick() {
        // Only a null bitmap is acted on here; the image that gets scanned comes through
        // onActivityResult.
        ImagePickerUtils.pickImageFromGallery(this) { bitmap ->
            if (bitmap == null) scanCodeView.showAlbumError("无法打开相册")
        }
    }

    override fun onManualInputClick() {
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != ImagePickerUtils.REQUEST_PICK_IMAGE) return
        ImagePickerUtils.handlePickImageResult(requestCode, resultCode, data, this) { bitmap ->
            if (bitmap != null) scanAlbumImage(bitmap)
        }
    }

    private fun scanAlbumImage(bitmap: Bitmap) {
        scanCodeView.showProcessing()
        scope.launch {
            // Clears state left by camera scanning before the album image is decoded.
            business.reset()
            when (val result = business.scanBitmap(bitmap, config)) {
                is ScanResult.Success -> {
                    imageQualityBefore = result.imageQualityBefore
                    imageQualityAfter = result.imageQualityAfter
                    // Markers are shown only when multi-code is on, more than one code is found
                    // and auto-return is off; e.g. 3 codes with auto-return on return the first
                    // result directly.
                    if (config.enableMultiCode && result.detectedCodes.size > 1 && !config.autoReturnMultiCode) {
                        handleMultiCodeDetection(result.detectedCodes)
                    } else {
                        handleSingleCodeDetection(result)
                    }
                }
                is ScanResult.Failure -> {
                    // An album failure keeps the session open, since scanCompleted is untouched,
                    // so the camera keeps scanning.
                    business.reset()
                    scanCodeView.showAlbumError(result.errorMessage)
                }
                is ScanResult.Cancelled -> Unit
            }
        }
    }

    override fun onBackPressed() {
        // Reports a cancel only if nothing was reported yet, or markers are still waiting, so the
        // caller never gets two outcomes.
        if (!scanCompleted || awaitingMarkerTap) {
            scanCompleted = true
            awaitingMarkerTap = false
            callback.onCancelled()
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Stops a pending timeout from reporting after the screen is gone; camera unbinding and
        // executor shutdown come before the scope is cancelled.
        scanCodeView.removeCallbacks(timeoutRunnable)
        cameraProvider?.unbindAll()
        analysisExecutor.shutdown()
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_CAMERA = 3001
        private const val LOW_LIGHT_LUX = 0.3f
    }
}
