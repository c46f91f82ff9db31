// Stand-in for KOOM's StripHprofHeapDumper (device heap dump): writes an empty HPROF file.
package com.kwai.koom.javaoom.hprof

class StripHprofHeapDumper : HeapDumper() {
    override fun dump(path: String): Boolean = writeEmptyHprof(path)
}
