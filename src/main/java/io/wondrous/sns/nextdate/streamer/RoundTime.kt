/*
 * Lists the round length options, each pairing a duration in seconds with the string resource for
 * its button. Durations run from 60 to 300 seconds in ascending declaration order.
 */
package io.wondrous.sns.nextdate.streamer

import androidx.annotation.StringRes
import de.renmezo.calrivex.R

enum class RoundTime(private val timeInSec: Int, @StringRes private val buttonResId: Int) {
    ONE_MIN(60, R.string.sns_next_date_filter_round_time_1_min),
    ONE_AND_HALF_MIN(90, R.string.sns_next_date_filter_round_time_1_min_and_half),
    TWO_MINS(120, R.string.sns_next_date_filter_round_time_2_min),
    THREE_MINS(180, R.string.sns_next_date_filter_round_time_3_min),
    FIVE_MINS(300, R.string.sns_next_date_filter_round_time_5_min);

    fun getButtonResId() = buttonResId

    fun getTimeInSec() = timeInSec

    companion object
}
