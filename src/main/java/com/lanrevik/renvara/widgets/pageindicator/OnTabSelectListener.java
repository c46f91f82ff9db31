/*
 * Callbacks for a tab being selected, or selected again, by position.
 */
package com.lanrevik.renvara.widgets.pageindicator;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
