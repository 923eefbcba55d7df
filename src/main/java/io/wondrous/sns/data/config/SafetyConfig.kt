package io.wondrous.sns.data.config

/**
 * Report and block have separate toggles, so one flow can be enabled while the other is off. All
 * durations and cooldowns are in milliseconds.
 */
interface SafetyConfig {

    val blockDurationMs: Long

    val isReportEnabled: Boolean

    val reportCooldownMs: Long

    val isBlockEnabled: Boolean

    val muteDurationMs: Long
}
