package de.renmezo.oasisplayer.oasisui.disclaimer

/**
 * The defaults give a hidden disclaimer with no type.
 */
internal data class DisclaimerState(
    val disclaimerType: DisclaimerType = DisclaimerType.None,
    val isVisible: Boolean = false
)
