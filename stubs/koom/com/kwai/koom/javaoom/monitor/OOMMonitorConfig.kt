// Stand-in for KOOM's OOMMonitorConfig: thresholds and loop settings of the OOM monitor.
package com.kwai.koom.javaoom.monitor

import com.kwai.koom.base.MonitorConfig

class OOMMonitorConfig(
    val analysisMaxTimesPerVersion: Int,
    val analysisPeriodPerVersion: Int,
    val heapThreshold: Float,
    val fdThreshold: Int,
    val threadThreshold: Int,
    val vssSizeThreshold: Int,
    val maxOverThresholdCount: Int,
    val loopInterval: Long,
    val enableHprofDumpAnalysis: Boolean,
    val hprofUploader: OOMHprofUploader?,
    val reportUploader: OOMReportUploader?
) : MonitorConfig() {

    class Builder {
        private var mAnalysisMaxTimesPerVersion = 5
        private var mAnalysisPeriodPerVersion = 15 * 24 * 60 * 60 * 1000
        private var mHeapThreshold = 0.9f
        private var mFdThreshold = 1000
        private var mThreadThreshold = 750
        private var mVssSizeThreshold = 3_650_000 // kB
        private var mMaxOverThresholdCount = 3
        private var mLoopInterval = 15_000L
        private var mEnableHprofDumpAnalysis = true
        private var mHprofUploader: OOMHprofUploader? = null
        private var mReportUploader: OOMReportUploader? = null

        fun setAnalysisMaxTimesPerVersion(analysisMaxTimesPerVersion: Int) = apply { mAnalysisMaxTimesPerVersion = analysisMaxTimesPerVersion }

        fun setAnalysisPeriodPerVersion(analysisPeriodPerVersion: Int) = apply { mAnalysisPeriodPerVersion = analysisPeriodPerVersion }

        /** Fraction of the maximum Java heap in use, e.g. 0.9. */
        fun setHeapThreshold(heapThreshold: Float) = apply { mHeapThreshold = heapThreshold }

        fun setFdThreshold(fdThreshold: Int) = apply { mFdThreshold = fdThreshold }

        fun setThreadThreshold(threadThreshold: Int) = apply { mThreadThreshold = threadThreshold }

        fun setVssSizeThreshold(vssSizeThreshold: Int) = apply { mVssSizeThreshold = vssSizeThreshold }

        fun setMaxOverThresholdCount(maxOverThresholdCount: Int) = apply { mMaxOverThresholdCount = maxOverThresholdCount }

        fun setLoopInterval(loopInterval: Long) = apply { mLoopInterval = loopInterval }

        fun setEnableHprofDumpAnalysis(enableHprofDumpAnalysis: Boolean) = apply { mEnableHprofDumpAnalysis = enableHprofDumpAnalysis }

        fun setHprofUploader(hprofUploader: OOMHprofUploader) = apply { mHprofUploader = hprofUploader }

        fun setReportUploader(reportUploader: OOMReportUploader) = apply { mReportUploader = reportUploader }

        fun build() = OOMMonitorConfig(
            mAnalysisMaxTimesPerVersion, mAnalysisPeriodPerVersion, mHeapThreshold, mFdThreshold,
            mThreadThreshold, mVssSizeThreshold, mMaxOverThresholdCount, mLoopInterval,
            mEnableHprofDumpAnalysis, mHprofUploader, mReportUploader
        )
    }
}
