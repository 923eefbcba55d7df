/*
 * Bundles which disclaimer applies with whether it is shown.
 */
package de.renmezo.oasisplayer.oasisui.disclaimer

data class DisclaimerState(
    val disclaimerType: DisclaimerType = DisclaimerType.None,
    val isVisible: Boolean = false
)
