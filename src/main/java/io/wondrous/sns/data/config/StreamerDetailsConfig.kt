/*
 * Carries one flag for showing streamer details in the streamer tools.
 */
package io.wondrous.sns.data.config

data class StreamerDetailsConfig(
    val isEnabledInStreamerTools: Boolean
)
