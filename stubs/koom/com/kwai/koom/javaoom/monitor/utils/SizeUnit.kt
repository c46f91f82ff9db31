// Stand-in for KOOM's SizeUnit: byte and kilobyte conversions.
package com.kwai.koom.javaoom.monitor.utils

enum class SizeUnit(private val bytes: Long) {
    BYTE(1L),
    KB(1024L);

    fun toMB(value: Long): Float = value * bytes / (1024f * 1024f)
}
