/*
 * Estimates a list's scroll offset from its first visible position, recording each position's
 * height when it is first seen first-visible. The height map lives in a singleton, so every caller
 * shares it.
 */
package com.lanrevik.renvara.ext

import android.view.View

object ListViewScrollY{

    var mItemHeights = HashMap<Int, Int>()

    fun computeScrollY(firstVisibleItem: Int, firstVisibleChild: View ) : Int {
        if (! mItemHeights.contains(firstVisibleItem)) {
            mItemHeights[firstVisibleItem] = firstVisibleChild.height
        }
        var scrollY = 0
        var size = 0
        for (i in 0..firstVisibleItem) {
            val itemHeight = mItemHeights[i]
            if (itemHeight != null) {
                scrollY += itemHeight
                size++
            }
        }
        if (size == 0) return 0
        // Known heights plus their average times the unseen count, minus the child's bottom. For
        // example, with heights 100 and 120 known for positions 0 and 2, it gives 220 + 110*1 -
        // bottom.
        return scrollY + (scrollY / size)*(firstVisibleItem+1 - size) - firstVisibleChild.bottom
    }
}
