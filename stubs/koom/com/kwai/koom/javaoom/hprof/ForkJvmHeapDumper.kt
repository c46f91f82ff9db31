// Stand-in for KOOM's ForkJvmHeapDumper (device heap dump): writes an empty HPROF file.
package com.kwai.koom.javaoom.hprof

class ForkJvmHeapDumper : HeapDumper() {
    override fun dump(path: String): Boolean = writeEmptyHprof(path)
}
