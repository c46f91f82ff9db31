/*
 * Adds no methods to ICrashCallback; ExceptionCallbackImp implements it.
 */
package com.dortemex.android.lib.dt.crash;

import xcrash.ICrashCallback;

public interface IExceptionCallback extends ICrashCallback {

}
