// Stand-in for KOOM's StandardHeapDumper (device heap dump): writes an empty HPROF file.
package com.kwai.koom.javaoom.hprof

class StandardHeapDumper : HeapDumper() {
    override fun dump(path: String): Boolean = writeEmptyHprof(path)
}
