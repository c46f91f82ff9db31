/*
 * Adds two doubles through BigDecimal copies of their decimal strings, so 0.1 plusAB 0.2 gives
 * 0.3.
 */
package com.lanrevik.renvara.ext

import java.math.BigDecimal

infix fun Double.plusAB(b: Double): Double {
    val bigB = BigDecimal(b.toString())
    val bigA = BigDecimal(this.toString())
    println("a1=$this")
    return (bigA.add(bigB)).toDouble()
}
