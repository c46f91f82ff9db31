// Stand-in for KOOM's ForkStripHeapDumper (device heap dump): writes an empty HPROF file.
package com.kwai.koom.javaoom.hprof

class ForkStripHeapDumper : HeapDumper() {
    override fun dump(path: String): Boolean = writeEmptyHprof(path)
}
