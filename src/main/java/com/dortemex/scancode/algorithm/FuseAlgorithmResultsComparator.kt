/*
 * Orders successful scan results by confidence, highest first, because the arguments to
 * compareValues are swapped.
 */
package com.dortemex.scancode.algorithm

import com.dortemex.scancode.model.ScanResult

internal class FuseAlgorithmResultsComparator :
    Comparator<ScanResult.Success> {
    override fun compare(
        a: ScanResult.Success,
        b: ScanResult.Success
    ) = compareValues(
        b.confidence,
        a.confidence
    )
}
