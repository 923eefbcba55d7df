package io.wondrous.sns.data.config

/**
 * The safety pledge's settings. All durations are in milliseconds.
 */
interface SafetyConfig {

    val pledgeIntervalMs: Long

    val isPledgeEnabled: Boolean

    val pledgeDelayAfterRegMs: Long

    val showPledgeBackgroundCheckText: Boolean

    val backgroundCheckDisclosureDelayAfterRegMs: Long
}
