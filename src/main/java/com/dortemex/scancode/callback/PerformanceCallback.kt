/*
 * Declares a listener that receives performance figures as a string-keyed map.
 */
package com.dortemex.scancode.callback

/**
 * 性能回调接口
 */
interface PerformanceCallback {
    fun onPerformance(performance: Map<String, Any>)
}
