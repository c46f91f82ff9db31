/*
 * Writes a heap snapshot to a new file named from the current time, using one of four HeapDumper
 * implementations chosen by which public entry point is called. Each entry point logs its name and
 * passes a fresh dumper to the private dump, which creates the file, runs the dumper on its
 * absolute path and then logs the elapsed time, the file size and the JVM memory figures in MB.
 * Any Throwable raised inside dump is caught, printed and logged, so a failed snapshot does not
 * propagate to the caller.
 */
package com.kwai.koom.javaoom.monitor

import com.kwai.koom.base.MonitorLog
import com.kwai.koom.javaoom.hprof.ForkJvmHeapDumper
import com.kwai.koom.javaoom.hprof.ForkStripHeapDumper
import com.kwai.koom.javaoom.hprof.HeapDumper
import com.kwai.koom.javaoom.hprof.StandardHeapDumper
import com.kwai.koom.javaoom.hprof.StripHprofHeapDumper
import com.kwai.koom.javaoom.monitor.utils.SizeUnit
import java.io.File
import java.util.Date

object OOMHeapDumper {
    private const val TAG = "OOMHeapDumper"

    /**
     * Shared path for all four entry points, so the file naming, timing and logging are the same
     * whatever dumper is used.
     */
    private fun dump(dumper: HeapDumper) {
        try {
            MonitorLog.i(TAG, "dump hprof start")
            val hprofFile = OOMFileManager.createHprofOOMDumpFile(Date())
            // Timing starts after the file object is obtained, so the logged dumpTime covers file
            // creation plus the dumper's own run.
            val startDumpTime = System.currentTimeMillis()
            // The file is created empty before the dumper writes to its path.
            hprofFile.createNewFile()
            dumper.dump(hprofFile.absolutePath)
            MonitorLog.i(TAG, "dump hprof complete"
                    + ", dumpTime:" + (System.currentTimeMillis() - startDumpTime) + " fileName:" + hprofFile.name
                    + " origin fileSize:" + SizeUnit.BYTE.toMB(hprofFile.length())
                    + " JVM max memory:" + SizeUnit.BYTE.toMB(Runtime.getRuntime().maxMemory())
                    + " JVM  free memory:" + SizeUnit.BYTE.toMB(Runtime.getRuntime().freeMemory())
                    + " JVM total memory:" + SizeUnit.BYTE.toMB(Runtime.getRuntime().totalMemory()), true)
        } catch (t: Throwable) {
            // The trace is printed and the message logged, then the method returns normally with
            // no result.
            t.printStackTrace()
            MonitorLog.i(TAG, "dumpStripHprof failed: " + t.message)
        }
    }

    @JvmStatic
    fun simpleDump() {
        MonitorLog.i(TAG, "simpleDump")
        dump(StandardHeapDumper())
    }

    @JvmStatic
    fun forkDump() {
        MonitorLog.i(TAG, "forkDump")
        dump(ForkJvmHeapDumper())
    }

    @JvmStatic
    fun stripDump() {
        MonitorLog.i(TAG, "dumpStripHprof")
        dump(StripHprofHeapDumper())
    }

    @JvmStatic
    fun forkDumpStrip() {
        MonitorLog.i(TAG, "forkDumpStrip")
        dump(ForkStripHeapDumper())
    }
}
