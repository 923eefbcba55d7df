/*
 * Lists the selectable round lengths in seconds, from 60 to 300.
 */
package io.wondrous.sns.data.model.nextguest

enum class NextGuestRoundTime(val timeInSec: Int) {
    ONE_MIN(60),
    ONE_AND_HALF_MIN(90),
    TWO_MINS(120),
    THREE_MINS(180),
    FIVE_MINS(300)
}
