package io.wondrous.sns.data.config

/**
 * Report and block have separate toggles, so one flow can be enabled while the other is off. All
 * durations and cooldowns are in milliseconds.
 */
interface SafetyConfig {

    /**
     * Return the duration in milliseconds of a block.
     *
     * @return block duration in milliseconds
     */
    fun getBlockDurationMs(): Long

    /**
     * Return if the report flow is enabled
     *
     * @return boolean for enabled
     */
    fun isReportEnabled(): Boolean

    /**
     * Return the cooldown in milliseconds after a report.
     *
     * @return report cooldown in milliseconds
     */
    fun getReportCooldownMs(): Long

    /**
     * Return if the block flow is enabled
     *
     * @return boolean for enabled
     */
    fun isBlockEnabled(): Boolean

    /**
     * Return the duration in milliseconds of a mute.
     *
     * @return mute duration in milliseconds
     */
    fun getMuteDurationMs(): Long
}
