package com.dortemex.android.lib.dt.trace;

/**
 * Matrix dynamic-config keys that DynamicConfigImp answers.
 */
public enum ExptEnum {
    clicfg_matrix_trace_evil_method_threshold
}
