/*
 * Stats input: optional counters, null by default, and a gifts-enabled flag.
 */
package io.wondrous.sns.streamerprofile.stats

import io.wondrous.sns.data.model.SnsCounters

data class StreamerProfileStats(
    val counts: SnsCounters? = null,
    val isGiftsEnabled: Boolean
)
