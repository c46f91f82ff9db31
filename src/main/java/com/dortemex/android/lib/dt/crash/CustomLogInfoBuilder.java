/*
 * Collects a log type and, through chained stack calls, stack text, then passes both to a
 * CustomLogInfo constructor; stack stays null if never set.
 */
package com.dortemex.android.lib.dt.crash;

public class CustomLogInfoBuilder {

    private String logType;
    private String stack;

    public CustomLogInfoBuilder(String logType) {
        this.logType = logType;
    }

    public CustomLogInfoBuilder stack(String stack) {
        this.stack = stack;
        return this;
    }

    public CustomLogInfo build() {
        return new CustomLogInfo(logType, stack);
    }
}
