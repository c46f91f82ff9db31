// Stand-in for KOOM's MonitorConfig: the base of each monitor's settings.
package com.kwai.koom.base

abstract class MonitorConfig
