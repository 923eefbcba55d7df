/*
 * Carries a streamer history switch and a guide URL that falls back to a fixed default when
 * omitted.
 */
package io.wondrous.sns.data.config

data class StreamerHistoryConfig(
        val enabled: Boolean,
        val diamondEarningGuideUrl: String = "https://youtu.be/TsDu_b34zOI",
) {
    companion object
}
