package com.meetme.util.android

import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

/**
 * kilometersToMiles example: 10 km gives 6.21, so 6; 0.5 km gives 0.31, which rounds to 0 and is
 * raised to 1.
 */
object Locales {
    /**
     * Identifies whether the default locale's country uses metric units. Liberia, Myanmar,
     * the United States and the United Kingdom are treated as non-metric; metric is assumed
     * for every other country.
     *
     * @return Whether this locale uses metric units by default.
     */
    @JvmStatic
    fun usesMetric(): Boolean = Locale.getDefault().country.run {
        // Comparison ignores case. An empty country code matches none of these codes, so it counts
        // as metric.
        !equals("LR", ignoreCase = true) &&
            !equals("MM", ignoreCase = true) &&
            !equals("US", ignoreCase = true) &&
            !(Locale.getDefault().country.equals("GB", ignoreCase = true))
    }

    /**
     * Constant used to ensure user view gets a non-zero amount.
     */
    const val zero = 0

    /**
     * Converts kilometers to miles, rounded to the nearest integer and never less than 1.
     */
    @JvmStatic
    fun kilometersToMiles(kilometers: Float): Int = (0.621371 * kilometers).roundToInt().coerceAtLeast(zero + 1)

}
