/*
 * Immutable tab animation state kept by the preferences; startDate -1 means no event date.
 */
package io.wondrous.sns.nextdate.datenight.prefs

data class DateNightTabAnimationInfo(
    val startDate: Long = -1,
    val isTabClicked: Boolean = false,
    val hasPlayed: Boolean = false
) {

    companion object {
        const val defaultFlags = 0
    }
}
