// Stand-in for KOOM's CommonConfig: the application, debug flag and version name the monitors use.
package com.kwai.koom.base

import android.app.Application
import java.io.File

class CommonConfig private constructor(
    val application: Application,
    val debugMode: Boolean,
    val versionNameInvoker: () -> String
) {
    /** KOOM's root folder: <external files>/performance, or the internal files folder without external storage. */
    val rootDir: File
        get() = File(application.getExternalFilesDir("") ?: application.filesDir, "performance")

    class Builder {
        private var application: Application? = null
        private var debugMode = true
        private var versionNameInvoker: () -> String = { "" }

        fun setApplication(application: Application) = apply { this.application = application }

        fun setDebugMode(debugMode: Boolean) = apply { this.debugMode = debugMode }

        fun setVersionNameInvoker(versionNameInvoker: () -> String) = apply { this.versionNameInvoker = versionNameInvoker }

        fun build(): CommonConfig = CommonConfig(
            application ?: throw IllegalStateException("CommonConfig needs an application"),
            debugMode,
            versionNameInvoker
        )
    }
}
