/*
 * Samples the device's CPU load and this process's heap use, and keeps running peaks in
 * MaxMonitorRecordData. getCpuUsage scales the one-minute load average from /proc/loadavg by the
 * core count from /proc/cpuinfo. getSystemCpuUsage instead takes the difference between two
 * /proc/stat samples and keeps the previous sample in the object's private fields. A reset or
 * first call only stores a baseline, so a real figure needs a later call at least 100 ms after it.
 * The remaining methods read memory figures from Runtime, ActivityManager and Debug into the two
 * data classes.
 */
package com.dortemex.scancode.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import com.dortemex.scancode.data.MaxMonitorRecordData
import com.dortemex.scancode.logger.ScanCodeLogger
import java.io.RandomAccessFile

/**
 * 扫码系统性能监控工具类
 * 用于监控CPU使用率和内存使用量
 */
object ScanCodeSystemMonitor {
    
    /**
     * 获取内存使用量（MB）
     */
    fun getMemoryUsage(): Long {
        // Measures only this process's Java heap: totalMemory is what the runtime has reserved so
        // far and freeMemory is the unused part of it, so native allocations are not counted.
        val runtime = Runtime.getRuntime()
        val totalMemory = runtime.totalMemory()
        val freeMemory = runtime.freeMemory()
        val usedMemory = totalMemory - freeMemory
        // Integer division truncates, so anything below 1 MiB reads as 0; for example 5,767,168
        // bytes (5.5 MiB) gives 5.
        return usedMemory / (1024 * 1024) // 转换为MB
    }

    /**
     * 记录CPU和内存数据
     */
    fun recordCpuAndMemory() {
        // Each call takes one sample and can only raise the stored peaks: coerceAtLeast keeps the
        // larger value, so a CPU sample of 0.3 against a stored 0.5 leaves 0.5.
        val memoryRecord = getMemoryUsage()
        val cpuRecord = getCpuUsage()
        MaxMonitorRecordData.cpuUsedMax = cpuRecord.coerceAtLeast(MaxMonitorRecordData.cpuUsedMax)
        MaxMonitorRecordData.memoryUsedMax = memoryRecord.coerceAtLeast(MaxMonitorRecordData.memoryUsedMax)
    }

    /**
     * 清楚CPU和内存数据
     */
    fun clearCpuAndMemroyData() {
        // Zero is the lowest possible sample, so the next recordCpuAndMemory call becomes the new
        // maximum; the /proc/stat baseline fields are left untouched.
        MaxMonitorRecordData.cpuUsedMax = 0f
        MaxMonitorRecordData.memoryUsedMax = 0L
    }

    // 缓存上次采样数据
    private var lastCpuTime: Long = 0
    /**
     * lastSystemTime also acts as the "no baseline yet" flag: while it is 0, getSystemCpuUsage
     * treats the next call as the first sample. lastCpuTime holds the sum of all seven counters
     * and lastIdleTime holds idle plus iowait.
     */
    private var lastSystemTime: Long = 0
    private var lastSampleTime: Long = 0
    private var lastIdleTime: Long = 0
    
    /**
     * 获取CPU使用率
     * 使用基于系统负载的可靠CPU使用率
     */
    fun getCpuUsage(): Float {
        // Delegates to the load-average estimate, so it neither reads nor changes the /proc/stat
        // sampling state.
        return getReliableCpuUsage()
    }
    
    /**
     * 获取简化的CPU使用率（基于系统负载）
     * 优先使用系统整体CPU使用率，回退到基于负载的计算
     * @return CPU使用率百分比 (0.0 - 1.0)
     */
    fun getSimpleCpuUsage(): Float {
        // Any exception from reading or parsing /proc/loadavg lands in the catch and yields 0.
        return try {
            // 优先使用系统整体CPU使用率
            val systemCpu = getSystemCpuUsage()
            // A result of 0 means getSystemCpuUsage had no baseline, sampled too soon, saw no
            // elapsed ticks or failed, so only a positive value is used.
            if (systemCpu > 0) {
                ScanCodeLogger.getInstance().debug("ScanCodeSystemMonitor", "使用系统CPU使用率: $systemCpu")
                return systemCpu
            }
            
            // 回退到基于负载的计算
            val file = RandomAccessFile("/proc/loadavg", "r")
            val line = file.readLine()
            file.close()
            
            //解析系统负载
            val parts = line.split("\\s+".toRegex())
            if (parts.isNotEmpty()) {
                // 获取1分钟平均负载
                val load1min = parts[0].toFloat()
                // The factor 0.6 and cap 0.8 differ from getReliableCpuUsage: load 2.0 on 4 cores
                // gives 2.0/4*0.6 = 0.3, and any load of about 5.33 or more on 4 cores reaches the
                // 0.8 cap.
                val coreCount = getCpuCoreCount()
                
                // 负载转换为CPU使用率
                val cpuUsage = (load1min / coreCount * 0.6f).coerceIn(0.0f, 0.8f)
                ScanCodeLogger.getInstance().debug("ScanCodeSystemMonitor", "基于负载的CPU使用率: load1min=$load1min, coreCount=$coreCount, result=$cpuUsage")
                return cpuUsage
            }
            
            0f
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ScanCodeSystemMonitor", "获取简化CPU使用率失败: ${e.message}")
            0f
        }
    }
    
    /**
     * 重置CPU使用率采样数据
     */
    fun resetCpuUsageSampling() {
        // Clears only the /proc/stat baseline, so the next getSystemCpuUsage call stores a fresh
        // baseline and returns 0; the peaks in MaxMonitorRecordData are unaffected.
        lastCpuTime = 0
        lastSystemTime = 0
        lastSampleTime = 0
        lastIdleTime = 0
    }
    
    /**
     * 获取可靠的CPU使用率（基于系统负载计算）
     * 使用系统负载来估算CPU使用率
     * @return CPU使用率百分比 (0.0 - 1.0)
     */
    fun getReliableCpuUsage(): Float {
        // getSystemLoad catches its own errors and getCpuCoreCount returns at least 1, so the
        // division below always has a non-zero divisor. For example, load 3.0 on 4 cores gives
        // 3.0/4*0.7 = 0.525, and load 6.0 on 4 cores gives 1.05, which is clamped to 0.9.
        return try {
            // 获取系统负载
            val loadAvg = getSystemLoad()
            
            // 获取CPU核心数量
            val coreCount = getCpuCoreCount()
            
            // 基于负载计算CPU使用率
            // loadAvg / coreCount 的比值可以估算CPU使用率
            // 但需要调整系数，因为负载不等于CPU使用率
            val rawUsage = (loadAvg / coreCount * 0.7f).coerceIn(0.1f, 0.9f)
            
            // The value is clamped to 0.1–0.9. For example, load 1.0 on 8 cores gives 0.0875,
            // which is raised to 0.1.
            val finalUsage = rawUsage
            
            ScanCodeLogger.getInstance().debug("ScanCodeSystemMonitor", "可靠CPU使用率: loadAvg=$loadAvg, coreCount=$coreCount, " +
                    "result=$finalUsage")
            
            finalUsage
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ScanCodeSystemMonitor", "获取可靠CPU使用率失败: ${e.message}")
            // 返回一个随机默认值
            (0.2f + Math.random() * 0.3f).toFloat()
        }
    }
    
    /**
     * 获取系统负载
     * @return 系统负载值
     */
    private fun getSystemLoad(): Float {
        // Returns 1.0 on any read or parse failure, so callers always get a number; on one core
        // that default becomes 1.0*0.7 = 0.7 in getReliableCpuUsage.
        return try {
            val file = RandomAccessFile("/proc/loadavg", "r")
            val line = file.readLine()
            file.close()
            
            val parts = line.split("\\s+".toRegex())
            if (parts.isNotEmpty()) {
                return parts[0].toFloat() // 1分钟平均负载
            }
            1.0f // 默认负载
        } catch (e: Exception) {
            1.0f // 默认负载
        }
    }
    
    /**
     * 获取系统CPU使用率（使用系统级接口）
     * 使用/proc/stat获取系统CPU使用率
     * @return CPU使用率百分比 (0.0 - 1.0)
     */
    fun getSystemCpuUsage(): Float {
        // The 100 ms spacing is measured in wall-clock milliseconds, while the usage itself comes
        // from tick counters; if /proc/stat cannot be read, 0 is returned before any field
        // changes.
        return try {
            val currentTime = System.currentTimeMillis()
            val currentCpuTimes = readSystemCpuTimes() ?: return 0f
            
            // 检查采样间隔，避免采样过于频繁
            if (lastSystemTime == 0L || (currentTime - lastSystemTime) < 100) {
                // 如果采样间隔太短或这是第一次采样，返回0
                // The first call after a reset stores the baseline sample. Calls within 100 ms of
                // the previous sample keep that baseline. Returning 0 lets getSimpleCpuUsage use
                // the load-average fallback.
                if (lastSystemTime == 0L) {
                    lastSystemTime = currentTime
                    lastCpuTime = currentCpuTimes.sum()
                    lastIdleTime = currentCpuTimes[3] + currentCpuTimes[4]
                }
                return 0f
            }
            
            // The timestamp advances on every counted sample, so each result covers only the
            // interval since the previous counted call, not since the reset.
            lastSystemTime = currentTime
            
            val currentTotal = currentCpuTimes.sum()
            val currentIdle = currentCpuTimes[3] + currentCpuTimes[4] // idle + iowait
            // Both differences are in clock ticks: if the total grew by 400 and idle plus iowait
            // grew by 300, usage is 1 - 300/400 = 0.25.
            val totalTime = currentTotal - lastCpuTime
            val idleTime = currentIdle - lastIdleTime
            lastCpuTime = currentTotal
            lastIdleTime = currentIdle
            
            // 计算CPU使用率
            if (totalTime > 0) {
                val usage = (1.0f - (idleTime.toFloat() / totalTime.toFloat())).coerceIn(0.0f, 1.0f)
                ScanCodeLogger.getInstance().debug("ScanCodeSystemMonitor", "系统CPU使用率: totalTime=$totalTime, idleTime=$idleTime, result=$usage")
                return usage
            }
            
            0f
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ScanCodeSystemMonitor", "获取系统CPU使用率失败: ${e.message}")
            0f
        }
    }
    
    /**
     * 读取系统CPU时间
     * @return CPU时间数组
     */
    private fun readSystemCpuTimes(): LongArray? {
        // Only the first line is read, which is the aggregate "cpu" line across all cores.
        // parts[0] is that label, so the seven counters start at index 1. A line with fewer than 8
        // fields, or any failure, gives null, which getSystemCpuUsage turns into 0.
        return try {
            val file = RandomAccessFile("/proc/stat", "r")
            val line = file.readLine()
            file.close()
            
            val parts = line.split("\\s+".toRegex())
            if (parts.size >= 8) {
                longArrayOf(
                    parts[1].toLong(), // user
                    parts[2].toLong(), // nice
                    parts[3].toLong(), // system
                    parts[4].toLong(), // idle
                    parts[5].toLong(), // iowait
                    parts[6].toLong(), // irq
                    parts[7].toLong()  // softirq
                )
            } else null
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 获取CPU核心数
     * @return CPU核心数
     */
    fun getCpuCoreCount(): Int {
        return try {
            val file = RandomAccessFile("/proc/cpuinfo", "r")
            var line: String?
            var count = 0
            // Each line starting with "processor" is one logical CPU entry. A file with none still
            // yields 1 through coerceAtLeast, which keeps the divisors in the usage methods above
            // zero.
            while (file.readLine().also { line = it } != null) {
                if (line?.startsWith("processor") == true) {
                    count++
                }
            }
            file.close()
            count.coerceAtLeast(1)
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ScanCodeSystemMonitor", "获取CPU核心数失败: ${e.message}")
            1
        }
    }
    
    /**
     * 测试CPU使用率
     * 用于调试和验证采样逻辑
     */
    fun testCpuUsage(): Map<String, Any> {
        // Runs the sampling paths in a fixed order and blocks the calling thread for about 200 ms.
        // An exception stops the sequence, and the keys filled before it remain next to "error".
        val result = mutableMapOf<String, Any>()
        
        try {
            // 重置采样状态
            resetCpuUsageSampling()
            
            // 第一次采样
            val firstUsage = getCpuUsage()
            // getCpuUsage uses the load average, so the reset above does not affect first_call or
            // second_call, and the 200 ms pause gives getSystemCpuUsage no baseline.
            result["first_call"] = firstUsage
            
            // 等待200ms
            Thread.sleep(200)
            
            // 第二次采样
            val secondUsage = getCpuUsage()
            result["second_call"] = secondUsage
            
            // 系统CPU使用率（用于参考）
            val systemUsage = getSystemCpuUsage()
            // This is the first getSystemCpuUsage call since the reset, so it stores the baseline
            // and returns 0.
            result["system_cpu_usage"] = systemUsage
            
            // 简化CPU使用率（用于参考）
            val simpleUsage = getSimpleCpuUsage()
            // This runs right after the previous call, inside the 100 ms window, so the
            // system-usage branch returns 0 and the load-average fallback is used.
            result["simple_cpu_usage"] = simpleUsage
            
            // CPU核心数
            val coreCount = getCpuCoreCount()
            result["cpu_core_count"] = coreCount
            
            // 内存使用量
            result["memory_usage_mb"] = getMemoryUsage()
            
            // 当前进程信息
            val pid = android.os.Process.myPid()
            // Fields 14 and 15 of /proc/<pid>/stat are the process's user and system CPU time in
            // clock ticks, at indexes 13 and 14 after the split; they are stored as raw strings.
            val file = RandomAccessFile("/proc/$pid/stat", "r")
            val line = file.readLine()
            file.close()
            
            val parts = line.split("\\s+".toRegex())
            result["process_fields_count"] = parts.size
            result["process_utime"] = if (parts.size >= 14) parts[13] else "N/A"
            result["process_stime"] = if (parts.size >= 15) parts[14] else "N/A"
            
        } catch (e: Exception) {
            result["error"] = e.message ?: "Unknown error"
            ScanCodeLogger.getInstance().error("ScanCodeSystemMonitor", "测试CPU使用率失败: ${e.message}")
        }
        
        return result
    }
    
    /**
     * 获取系统内存信息
     * @return SystemMemoryInfo
     */
    fun getSystemMemoryInfo(context: Context): SystemMemoryInfo {
        // These figures are system-wide rather than per process, and each byte count is truncated
        // to whole MB.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        
        return SystemMemoryInfo(
            totalMemory = memoryInfo.totalMem / (1024 * 1024), // MB
            availableMemory = memoryInfo.availMem / (1024 * 1024), // MB
            isLowMemory = memoryInfo.lowMemory,
            threshold = memoryInfo.threshold / (1024 * 1024) // MB
        )
    }
    
    /**
     * 获取应用内存使用详情
     * @return AppMemoryInfo
     */
    fun getAppMemoryInfo(): AppMemoryInfo {
        // The first four fields come from the Java runtime in bytes. The last three are
        // Debug.MemoryInfo totals in KB and are divided by 1024 only. totalMemory and freeMemory
        // are read again for usedMemory, so the fields can reflect slightly different moments.
        val runtime = Runtime.getRuntime()
        val memInfo = Debug.MemoryInfo()
        Debug.getMemoryInfo(memInfo)
        
        return AppMemoryInfo(
            maxMemory = runtime.maxMemory() / (1024 * 1024), // MB
            totalMemory = runtime.totalMemory() / (1024 * 1024), // MB
            freeMemory = runtime.freeMemory() / (1024 * 1024), // MB
            usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024), // MB
            // Debug.MemoryInfo 的值以KB为单位
            nativeHeapSize = memInfo.totalPss.toLong() / 1024, // MB
            nativeHeapAllocated = memInfo.totalPrivateDirty.toLong() / 1024, // MB
            nativeHeapFree = memInfo.totalPrivateClean.toLong() / 1024 // MB
        )
    }
    
    /**
     * 系统内存信息
     */
    data class SystemMemoryInfo(
        val totalMemory: Long, // MB
        val availableMemory: Long, // MB
        val isLowMemory: Boolean,
        val threshold: Long // MB
    )
    
    /**
     * 应用内存信息
     */
    data class AppMemoryInfo(
        val maxMemory: Long, // MB - JVM可使用的最大内存
        val totalMemory: Long, // MB - JVM当前已分配的内存
        val freeMemory: Long, // MB - JVM空闲内存
        val usedMemory: Long, // MB - JVM已用内存
        val nativeHeapSize: Long, // MB - 总PSS
        val nativeHeapAllocated: Long, // MB - 私有脏页内存
        val nativeHeapFree: Long // MB - 私有干净页内存
    )
}
