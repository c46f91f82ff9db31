/*
 * Obtains the CameraX ProcessCameraProvider from a coroutine, waiting at most ten seconds for it
 * to initialize. Any Exception raised while getting it is rethrown as a
 * CameraInitializationException with a user-facing Chinese message. The function either returns a
 * ready provider or throws.
 */
package com.dortemex.scancode.hardware

import android.content.Context
import android.hardware.camera2.CameraAccessException
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture
import com.dortemex.scancode.error.CameraInitializationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取相机提供者
 *
 * 获取CameraX的ProcessCameraProvider实例，包含完善的错误处理
 *
 * @param context 上下文，用于创建ProcessCameraProvider
 * @return 返回ProcessCameraProvider实例
 */
@Throws(CameraInitializationException::class)
suspend fun getCameraProvider(context: Context): ProcessCameraProvider = withContext(Dispatchers.IO) {
    // Catch clauses are matched top to bottom, so the specific cases must stay above the final
    // Exception branch. Every branch keeps the original exception as the cause. ExecutionException
    // wraps the real initialization error, so its message prefers e.cause and falls back to its
    // own message.
    try {
        // Runs on the IO dispatcher: Future.get blocks that thread, not the caller's, for up to
        // 10 seconds while the provider initializes.
        val future: ListenableFuture<ProcessCameraProvider> = ProcessCameraProvider.getInstance(context)
        // 添加超时处理，避免无限等待
        future.get(10, TimeUnit.SECONDS)
    } catch (e: ExecutionException) {
        // ProcessCameraProvider 初始化异常
        throw CameraInitializationException("相机提供者初始化失败: ${e.cause?.message ?: e.message}", e)
    } catch (e: TimeoutException) {
        // 获取相机提供者超时
        throw CameraInitializationException("相机提供者获取超时，请检查相机是否被其他应用占用", e)
    } catch (e: CameraAccessException) {
        // 相机访问被拒绝
        throw CameraInitializationException("相机访问被拒绝，请检查权限或重启应用", e)
    } catch (e: SecurityException) {
        // 相机权限不足
        throw CameraInitializationException("相机权限不足，请重新授权", e)
    } catch (e: IllegalStateException) {
        // 相机状态异常
        throw CameraInitializationException("相机状态异常，请重启应用", e)
    } catch (e: Exception) {
        // 其他异常
        throw CameraInitializationException("相机提供者获取失败: ${e.message}", e)
    }
}
