package com.dortemex.android.lib.track;

/**
 * Mapped one to one onto SensorsDataAPI.DebugMode.
 */
public enum THDebugMode {
    DEBUG_OFF,
    DEBUG_ONLY,
    DEBUG_AND_TRACK
}
