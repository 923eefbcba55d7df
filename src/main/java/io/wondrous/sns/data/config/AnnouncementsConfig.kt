/*
 * Holds announcement settings: modal display off and four-second banner scrolling by default.
 */
package io.wondrous.sns.data.config

data class AnnouncementsConfig(
    val modalDisplayEnabled: Boolean = false,
    val bannerScrollIntervalMillis: Int = 4_000
)
