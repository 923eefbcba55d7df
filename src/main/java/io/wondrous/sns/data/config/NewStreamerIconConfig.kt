/*
 * Two flags: whether the new-streamer icon and its tooltip are enabled.
 */
package io.wondrous.sns.data.config

data class NewStreamerIconConfig(
        val enabled: Boolean,
        val tooltipEnabled: Boolean
)
