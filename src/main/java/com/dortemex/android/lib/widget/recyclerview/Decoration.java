/*
 * Sides on which a RecyclerView item decoration draws divider lines, and whether it also needs
 * spacing above.
 */
package com.dortemex.android.lib.widget.recyclerview;

public enum Decoration {
    /**
     * 画左边分割线
     */
    LEFT,

    /**
     * 画右边边分割线
     */
    RIGHT,

    /**
     * 画上边边分割线
     */
    TOP,

    /**
     * 需要上边距边分割线
     */
    TOP_NEED_SPACE,

    /**
     * 画下边边分割线
     */
    BOTTOM,

    /**
     * 需要BOTTOM上边距，不需要边距BOTTOM
     */
    BOTTOM_NEED_TOP_SPACE
}
