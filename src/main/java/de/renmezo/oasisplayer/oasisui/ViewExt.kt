package de.renmezo.oasisplayer.oasisui

import android.view.View
import android.widget.TextView
import de.renmezo.oasisplayer.InternalOasisApi

/**
 * Formats a duration represented as a number of seconds to format "minutes:seconds", or
 * "hours:minutes:seconds" in case the duration is more than an hour.
 */
@InternalOasisApi
fun Double.formatDuration(): String {
    // toInt() truncates toward zero, so 59.9 seconds formats as "0:59".
    val totalSeconds = toInt()
    return if (totalSeconds < 60 * 60) {
        "%d:%02d".format(totalSeconds / 60, totalSeconds % 60)
    } else {
        // For example, 3725 seconds gives 1 hour, 125 seconds left, shown as "1:02:05".
        val secondsWithinHour = totalSeconds % (60 * 60)
        "%d:%02d:%02d".format(
            totalSeconds / (60 * 60),
            secondsWithinHour / 60,
            secondsWithinHour % 60
        )
    }
}

/**
 * Sets the TextView content to the given CharSequence or hides it if
 * the CharSequence is null or blank.
 */
fun TextView.setTextOrHide(text: CharSequence?) {
    if (text.isNullOrBlank()) {
        visibility = View.GONE
        // The text is cleared as well, so a hidden view keeps no previous text.
        this.text = null
    } else {
        visibility = View.VISIBLE
        this.text = text
    }
}
