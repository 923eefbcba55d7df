/*
 * Groups four typed values, with equality, hashing and copy supplied by the data class.
 */
package de.renmezo.oasisplayer.utils

data class Quadruple<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
)
