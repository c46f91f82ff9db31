/*
 * Orders code items by the priority of their type name, highest first. Types absent from the map
 * count as zero, and confidence plays no part.
 */
package com.dortemex.scancode.algorithm

import com.dortemex.scancode.model.ScanCodeItem

internal class SortCodesByPriorityComparator(
    val priorities: Map<String, Float>
) : Comparator<ScanCodeItem> {
    override fun compare(
        a: ScanCodeItem,
        b: ScanCodeItem
    ): Int {
        return compareValues(
            priorities[b.codeType.name] ?: 0f,
            priorities[a.codeType.name] ?: 0f
        )
    }
}
