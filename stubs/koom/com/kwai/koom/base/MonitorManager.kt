// Stand-in for KOOM's MonitorManager: keeps the common config and hands each monitor its own config.
package com.kwai.koom.base

import com.kwai.koom.javaoom.monitor.OOMMonitor
import com.kwai.koom.javaoom.monitor.OOMMonitorConfig

object MonitorManager {
    @JvmStatic
    lateinit var commonConfig: CommonConfig
        private set

    @JvmStatic
    fun initCommonConfig(commonConfig: CommonConfig) = apply {
        this.commonConfig = commonConfig
    }

    @JvmStatic
    fun isInitialized() = this::commonConfig.isInitialized

    @JvmStatic
    fun onApplicationCreate() {
        if (!isInitialized()) throw IllegalStateException("call initCommonConfig first")
    }

    @JvmStatic
    fun addMonitorConfig(config: MonitorConfig) = apply {
        // Other configs are dropped here; KOOM passes each config to its own monitor.
        if (config is OOMMonitorConfig) OOMMonitor.init(commonConfig, config)
    }
}
