/*
 * Ranks code items by a weighted score that puts the most preferred item first.
 */
package com.dortemex.scancode.algorithm

import com.dortemex.scancode.model.ScanCodeItem

internal class FuseHybridComparator(
    val priorities: Map<String, Float>
) : Comparator<ScanCodeItem> {
    override fun compare(
        a: ScanCodeItem,
        b: ScanCodeItem
    ): Int {
        // scoreA is built from b and scoreB from a, so the sort is descending. For example,
        // priority 1, confidence 0.9 and top+left of 400 give a position of 0.8 and a score of
        // 0.4+0.36+0.16=0.92.
        val priorityA = priorities[b.codeType.name] ?: 0f
        val positionA = 1.0f - ((b.frame.top + b.frame.left) / 2000f)
        val scoreA = priorityA * 0.4f + b.confidence * 0.4f + positionA * 0.2f

        val priorityB = priorities[a.codeType.name] ?: 0f
        val positionB = 1.0f - ((a.frame.top + a.frame.left) / 2000f)
        val scoreB = priorityB * 0.4f + a.confidence * 0.4f + positionB * 0.2f

        return compareValues(
            scoreA,
            scoreB
        )
    }
}
