package io.wondrous.sns.levels.view.badge.profile

data class LevelDpiResolver(
    val targetDpi: Int
) {
    /**
     * Must stay ascending: find returns the first step ≥ target, e.g. 200 → 240, 700 → 640.
     */
    private val dpiSteps = intArrayOf(160, 240, 320, 480, 640)

    // Smallest density step that covers the target dpi, the largest one otherwise
    val dpi: Int by lazy { dpiSteps.find { targetDpi <= it } ?: 640 }
}
