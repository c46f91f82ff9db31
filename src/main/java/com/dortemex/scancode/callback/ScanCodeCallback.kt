/*
 * Declares a listener that reports a scan's decoded result, an error code, or cancellation.
 */
package com.dortemex.scancode.callback

/**
 * 扫码回调接口
 */
interface ScanCodeCallback {
    fun onSuccess(code: String, codeType: String, allCodes: List<String>)
    fun onFailure(errorCode: Int, errorMessage: String)
    fun onCancelled()
}
