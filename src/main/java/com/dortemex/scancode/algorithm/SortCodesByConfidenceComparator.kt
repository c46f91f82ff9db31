/*
 * Sorts code items by confidence in descending order; equal confidences compare as equal.
 */
package com.dortemex.scancode.algorithm

import com.dortemex.scancode.model.ScanCodeItem

internal class SortCodesByConfidenceComparator :
    Comparator<ScanCodeItem> {
    override fun compare(
        a: ScanCodeItem,
        b: ScanCodeItem
    ) = compareValues(b.confidence, a.confidence)
}
