// Stand-in for KOOM's OOMFileManager: where heap dumps and their JSON reports go
// (<root>/memory/hprof-aly, a dump and its report share the base name).
package com.kwai.koom.javaoom.monitor

import com.kwai.koom.base.MonitorManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object OOMFileManager {
    private const val TIME_FORMAT = "yyyy-MM-dd_HH-mm-ss_SSS"

    @JvmStatic
    val hprofAnalysisDir: File
        get() = File(MonitorManager.commonConfig.rootDir, "memory/hprof-aly").apply { mkdirs() }

    private fun baseName(date: Date): String {
        val version = MonitorManager.commonConfig.versionNameInvoker()
        return "${version}_${SimpleDateFormat(TIME_FORMAT, Locale.US).format(date)}"
    }

    @JvmStatic
    fun createHprofOOMDumpFile(date: Date): File = File(hprofAnalysisDir, "${baseName(date)}.hprof")

    @JvmStatic
    fun createJsonAnalysisFile(date: Date): File = File(hprofAnalysisDir, "${baseName(date)}.json")
}
