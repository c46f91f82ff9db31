// Stand-in for KOOM's OOMHprofUploader: told each heap dump file.
package com.kwai.koom.javaoom.monitor

import java.io.File

interface OOMHprofUploader {
    enum class HprofType {
        ORIGIN, STRIPPED
    }

    fun upload(file: File, type: HprofType)
}
