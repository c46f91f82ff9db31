/*
 * Callbacks for the start and end of opening and closing.
 */
package com.dortemex.android.lib.widget.floatinglayer;

public interface FloatingCallBack {
    void OpenStart();

    void OpenEnd();

    void CloseStart();

    void CloseEnd();
}
