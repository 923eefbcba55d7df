/*
 * Closed set of disclaimer kinds; only an age rating carries data, with categories optional.
 */
package de.renmezo.oasisplayer.oasisui.disclaimer

sealed class DisclaimerType {
    object None : DisclaimerType()

    object ProductPlacement : DisclaimerType()

    data class AgeRating(val age: Int, val categories: String? = null) : DisclaimerType() {
    }
}
