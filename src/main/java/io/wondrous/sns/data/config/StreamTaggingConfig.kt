/*
 * Carries tag settings: a switch, a selection limit, and redisplay timing by seconds and message
 * count.
 */
package io.wondrous.sns.data.config

data class StreamTaggingConfig(val enabled: Boolean, val maxSelectableTags: Int, val redisplayEnabled: Boolean, val redisplayIntervalSeconds: Long, val redisplayMessageCount: Int)
