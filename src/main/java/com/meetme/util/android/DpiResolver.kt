/*
 * Maps a target dpi to one of a list of densities, and compares resolvers by target and list
 * content.
 */
package com.meetme.util.android

class DpiResolver(
    val targetDpi: Int,
    val densities: IntArray = intArrayOf(160, 240, 320, 480, 640)
) {

    val resolvedDpi by lazy {
        // Takes the first listed density not below the target, or the last one if none is: with
        // the defaults, 200 gives 240 and 700 gives 640.
        densities.find { targetDpi <= it } ?: densities.last()
    }

    override fun toString(): String {
        return "DpiResolver(targetDpi=$targetDpi, densities=${densities.contentToString()})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DpiResolver) return false

        if (targetDpi != other.targetDpi) return false
        return densities.contentEquals(other.densities)
    }

    override fun hashCode(): Int {
        var result = targetDpi
        result = 31 * result + densities.contentHashCode()
        return result
    }


}
