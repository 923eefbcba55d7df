/*
 * Rounds a target density up to the nearest bucket, computed once. For example, 200 gives 240 and
 * 700 falls back to 640.
 */
package io.wondrous.sns.api.tmg.common

class TmgDpiResolver(private val targetDpi: Int) {
    private val buckets = intArrayOf(160, 240, 320, 480, 640)
    private val lazyDpi = lazy {
        buckets.firstOrNull {
            targetDpi <= it
        } ?: 640
    }

    fun getDpi() = lazyDpi.value
}
