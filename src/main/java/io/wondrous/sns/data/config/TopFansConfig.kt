/*
 * Carries two flags: top fans in streams and the top fan section in streamer profiles.
 */
package io.wondrous.sns.data.config

data class TopFansConfig(
        val isTopFansInStreamEnabled: Boolean,
        val isTopFanSectionInStreamerProfileEnabled: Boolean
)
