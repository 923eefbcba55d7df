/*
 * Single-flag data class carrying whether streamer muting is enabled.
 */
package io.wondrous.sns.data.config

data class MuteConfig(val streamerEnabled: Boolean)
