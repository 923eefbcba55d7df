/*
 * Holds poll settings, and the three button lists default to sort orders taken from
 * ConfigDefaults, so a caller may leave them out.
 */
package io.wondrous.sns.data.config

import io.wondrous.sns.data.config.ConfigDefaults.POLLS_STREAMER_BUTTONS_DEFAULT_SORT
import io.wondrous.sns.data.config.ConfigDefaults.POLLS_STREAMER_OVERFLOW_BUTTONS_DEFAULT_SORT
import io.wondrous.sns.data.config.ConfigDefaults.POLLS_STREAMER_SETTINGS_BUTTONS_DEFAULT_SORT

/**
 * Only the first three values are required; the rest default to a 10-second auto-dismiss, a zero
 * poll duration, a hidden timer and newUiEnabled off.
 */
data class PollsConfig(
        val enabled: Boolean,
        val variablePricingEnabled: Boolean,
        val initialVariablePrice: Int,
        val streamerButtons: List<String> = POLLS_STREAMER_BUTTONS_DEFAULT_SORT,
        val streamerOverflowButtons: List<String> = POLLS_STREAMER_OVERFLOW_BUTTONS_DEFAULT_SORT,
        val streamerSettingsSortOrder: List<String> = POLLS_STREAMER_SETTINGS_BUTTONS_DEFAULT_SORT,
        val newUiEnabled: Boolean = false,
        val autoDismissSeconds: Long = 10,
        val pollDurationSeconds: Long = 0,
        val showTimer: Boolean = false
)
