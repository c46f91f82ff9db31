package com.dortemex.scancode.data

/**
 * 记录扫码过程中CPU和内存的最大使用量
 *
 */
object MaxMonitorRecordData {
    //CPU最大使用量
    var cpuUsedMax:Float = 0f
    //内存最大使用量
    var memoryUsedMax:Long = 0L
}
