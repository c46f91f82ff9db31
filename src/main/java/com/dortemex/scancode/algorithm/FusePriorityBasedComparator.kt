/*
 * Ranks code items by type priority times confidence, highest first. A type missing from the map
 * gets a product of zero whatever its confidence.
 */
package com.dortemex.scancode.algorithm

import com.dortemex.scancode.model.ScanCodeItem

internal class FusePriorityBasedComparator(
    val priorities: Map<String, Float>
) : Comparator<ScanCodeItem> {
    override fun compare(
        a: ScanCodeItem,
        b: ScanCodeItem
    ) = compareValues(
        (priorities[b.codeType.name] ?: 0f) * b.confidence,
        (priorities[a.codeType.name] ?: 0f) * a.confidence
    )
}
