// Stand-in for KOOM's OOMReportUploader: told each JSON report file and its content.
package com.kwai.koom.javaoom.monitor

import java.io.File

interface OOMReportUploader {
    fun upload(file: File, content: String)
}
