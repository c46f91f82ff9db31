/*
 * Callback given a header view, its docking state and whether it is visible.
 */
package com.lanrevik.renvara.view.expandable.controller;

import android.view.View;

public interface IDockingHeaderUpdateListener {
    void onUpdate(View header, int state, boolean visible);
}
