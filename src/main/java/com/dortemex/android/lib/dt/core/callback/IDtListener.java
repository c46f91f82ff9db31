package com.dortemex.android.lib.dt.core.callback;

/**
 * An activity that tells apart its instances in the action log.
 */
public interface IDtListener {

    String getPageUnique();
}
