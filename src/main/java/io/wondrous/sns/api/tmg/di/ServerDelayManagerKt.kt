/*
 * Integer statistics helpers that ServerDelayManager applies to millisecond values.
 */
@file:JvmName("ServerDelayManagerKt")

package io.wondrous.sns.api.tmg.di

import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Expects an ascending list; for an even size it averages the middle pair, so 10, 20, 30, 40 gives
 * 25.
 */
fun ArrayList<Long>.median(): Long {
    return if (size % 2 == 0) {
        (get(size / 2) + get(size / 2 - 1)) / 2
    } else {
        get(size / 2)
    }
}

/**
 * Population deviation around a truncated mean, truncated to Long.
 */
fun ArrayList<Long>.standardDeviation(): Long {
    return when (size) {
        0 -> 0L
        1 -> 0L
        else -> {
            val sum = sum()
            val mean = sum / size
            var sd = 0.0
            this.forEach {
                sd += (it - mean).toDouble().pow(2.0)
            }
            sqrt(sd / size).toLong()
        }
    }
}
