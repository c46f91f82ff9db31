// Stand-in for KOOM's HeapDumper. Dumping the Java heap is a device (ART) feature: the stand-in
// dumpers write an empty HPROF file (header only) at the given path.
package com.kwai.koom.javaoom.hprof

import java.io.DataOutputStream
import java.io.FileOutputStream

abstract class HeapDumper {
    abstract fun dump(path: String): Boolean

    protected fun writeEmptyHprof(path: String): Boolean = try {
        DataOutputStream(FileOutputStream(path)).use {
            it.write("JAVA PROFILE 1.0.2".toByteArray())
            it.writeByte(0)
            it.writeInt(4)
            it.writeLong(System.currentTimeMillis())
        }
        true
    } catch (t: Throwable) {
        false
    }
}
