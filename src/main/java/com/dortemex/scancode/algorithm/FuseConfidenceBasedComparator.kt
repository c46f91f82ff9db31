/*
 * Orders decoded code items by confidence, highest first, by passing b before a to compareValues.
 */
package com.dortemex.scancode.algorithm

import com.dortemex.scancode.model.ScanCodeItem

internal class FuseConfidenceBasedComparator :
    Comparator<ScanCodeItem> {
    override fun compare(
        a: ScanCodeItem,
        b: ScanCodeItem
    ) = compareValues(
        b.confidence,
        a.confidence
    )
}
