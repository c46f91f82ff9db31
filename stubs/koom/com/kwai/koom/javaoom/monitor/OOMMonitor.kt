// Stand-in for KOOM's OOMMonitor: every loop interval it reads the Java heap, thread, fd and (32-bit
// only) virtual memory use of the process; when one stays over its threshold for
// maxOverThresholdCount checks it dumps the heap (OOMHeapDumper) and writes a JSON report of the
// measured values beside the dump, then hands both to the uploaders. The leak analysis of a real
// heap dump is not done.
package com.kwai.koom.javaoom.monitor

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.kwai.koom.base.CommonConfig
import com.kwai.koom.base.MonitorLog
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object OOMMonitor {
    private const val TAG = "OOMMonitor"

    private lateinit var commonConfig: CommonConfig
    private lateinit var monitorConfig: OOMMonitorConfig
    private var handler: Handler? = null
    private var hasDumped = false
    private val overCounts = mutableMapOf<String, Int>()
    private val startTime = SystemClock.elapsedRealtime()

    private val loop = object : Runnable {
        override fun run() {
            if (call()) {
                handler?.postDelayed(this, monitorConfig.loopInterval)
            }
        }
    }

    fun init(commonConfig: CommonConfig, monitorConfig: OOMMonitorConfig) {
        this.commonConfig = commonConfig
        this.monitorConfig = monitorConfig
    }

    @Synchronized
    fun startLoop(clearQueue: Boolean = true, postAtFront: Boolean = false, delayMillis: Long = 0L) {
        if (!this::monitorConfig.isInitialized) {
            MonitorLog.e(TAG, "startLoop before addMonitorConfig")
            return
        }
        val h = handler ?: Handler(HandlerThread("koom-oom-loop").apply { start() }.looper).also { handler = it }
        if (clearQueue) h.removeCallbacks(loop)
        if (postAtFront) h.postAtFrontOfQueue(loop) else h.postDelayed(loop, delayMillis)
    }

    /** One check; false ends the loop. */
    private fun call(): Boolean {
        if (hasDumped) return false
        val reasons = trackReasons()
        if (reasons.isEmpty() || !monitorConfig.enableHprofDumpAnalysis) return true
        if (isExceedAnalysisTimesOrPeriod()) {
            MonitorLog.e(TAG, "Triggered, but exceed analysis times or period!")
            return false
        }
        hasDumped = true
        dumpAndAnalysis(reasons)
        return false
    }

    private fun trackReasons(): List<String> {
        val runtime = Runtime.getRuntime()
        val heapRatio = (runtime.totalMemory() - runtime.freeMemory()).toFloat() / runtime.maxMemory()
        // These four checks are all this stub makes; KOOM also dumps at once on a fast, large rise
        // of the heap.
        val values = linkedMapOf(
            "reason_heap_oom" to (heapRatio > monitorConfig.heapThreshold),
            "reason_thread_oom" to (threadCount() > monitorConfig.threadThreshold),
            "reason_fd_oom" to (fdCount() > monitorConfig.fdThreshold),
            "reason_vss_oom" to (is32Bit() && vssKb() > monitorConfig.vssSizeThreshold)
        )
        val reasons = mutableListOf<String>()
        for ((reason, over) in values) {
            val count = if (over) (overCounts[reason] ?: 0) + 1 else 0
            overCounts[reason] = count
            if (count >= monitorConfig.maxOverThresholdCount) reasons.add(reason)
        }
        return reasons
    }

    private fun dumpAndAnalysis(reasons: List<String>) {
        MonitorLog.i(TAG, "dumpAndAnalysis reasons: $reasons")
        OOMHeapDumper.forkDump()
        val hprof = OOMFileManager.hprofAnalysisDir.listFiles { f -> f.name.endsWith(".hprof") }
            ?.maxByOrNull { it.lastModified() } ?: return
        val report = File(hprof.parentFile, hprof.name.removeSuffix(".hprof") + ".json")
        val content = buildReport(reasons).toString()
        report.writeText(content)
        recordAnalysis()
        monitorConfig.hprofUploader?.upload(hprof, OOMHprofUploader.HprofType.ORIGIN)
        monitorConfig.reportUploader?.upload(report, content)
    }

    private fun buildReport(reasons: List<String>): JSONObject {
        val runtime = Runtime.getRuntime()
        val mb = 1024 * 1024
        val runningInfo = JSONObject()
            .put("appVersion", commonConfig.versionNameInvoker())
            .put("jvmMax", runtime.maxMemory() / mb)
            .put("jvmUsed", (runtime.totalMemory() - runtime.freeMemory()) / mb)
            .put("threadCount", threadCount())
            .put("fdCount", fdCount())
            .put("vss", vssKb())
            .put("rss", procStatusKb("VmRSS"))
            .put("sdkInt", Build.VERSION.SDK_INT)
            .put("manufacture", Build.MANUFACTURER)
            .put("model", Build.MODEL)
            .put("usageSeconds", (SystemClock.elapsedRealtime() - startTime) / 1000)
            .put("nowTime", System.currentTimeMillis())
            .put("dumpReason", reasons.joinToString(","))
        // Leak objects and GC paths stay empty while analysisDone is true; KOOM fills them by
        // analysing the dump with Shark in a separate process.
        return JSONObject()
            .put("runningInfo", runningInfo)
            .put("leakObjects", JSONArray())
            .put("gcPaths", JSONArray())
            .put("analysisDone", true)
    }

    private fun prefs() = commonConfig.application.getSharedPreferences("koom_oom_monitor", Context.MODE_PRIVATE)

    private fun isExceedAnalysisTimesOrPeriod(): Boolean {
        val version = commonConfig.versionNameInvoker()
        val times = prefs().getInt("times_$version", 0)
        val first = prefs().getLong("first_$version", 0L)
        val periodOver = first > 0 && System.currentTimeMillis() - first > monitorConfig.analysisPeriodPerVersion
        return times >= monitorConfig.analysisMaxTimesPerVersion || periodOver
    }

    private fun recordAnalysis() {
        val version = commonConfig.versionNameInvoker()
        val prefs = prefs()
        val editor = prefs.edit().putInt("times_$version", prefs.getInt("times_$version", 0) + 1)
        if (prefs.getLong("first_$version", 0L) == 0L) editor.putLong("first_$version", System.currentTimeMillis())
        editor.apply()
    }

    private fun threadCount(): Int {
        val fromProc = procStatusKb("Threads")
        return if (fromProc > 0) fromProc.toInt() else Thread.activeCount()
    }

    private fun fdCount(): Int = File("/proc/self/fd").listFiles()?.size ?: 0

    private fun vssKb(): Long = procStatusKb("VmSize")

    private fun is32Bit(): Boolean = !(System.getProperty("os.arch") ?: "").contains("64")

    /** A number field of /proc/self/status ("VmSize:  1234 kB" gives 1234); 0 when absent. */
    private fun procStatusKb(field: String): Long = try {
        File("/proc/self/status").readLines()
            .firstOrNull { it.startsWith("$field:") }
            ?.substringAfter(':')?.trim()?.split(Regex("\\s+"))?.firstOrNull()?.toLongOrNull() ?: 0L
    } catch (t: Throwable) {
        0L
    }
}
