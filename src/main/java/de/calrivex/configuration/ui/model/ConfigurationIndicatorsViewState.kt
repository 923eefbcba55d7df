/*
 * Holds whether the staging and draft indicators show; hidden is the preset with both off.
 */
package de.calrivex.configuration.ui.model

data class ConfigurationIndicatorsViewState(
    val isStagingIndicatorVisible: Boolean,
    val isDraftIndicatorVisible: Boolean,
) {
    companion object {
        val hidden = ConfigurationIndicatorsViewState(isStagingIndicatorVisible = false, isDraftIndicatorVisible = false)
    }
}
