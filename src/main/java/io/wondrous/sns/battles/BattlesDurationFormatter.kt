/*
 * Turns a duration in seconds into minutes and seconds through a string resource.
 */
package io.wondrous.sns.battles

import android.content.Context
import de.renmezo.calrivex.R
import java.util.concurrent.TimeUnit

object BattlesDurationFormatter {

    @JvmStatic
    fun formatDuration(duration: Int, context: Context): String {
        val minutes = TimeUnit.SECONDS.toMinutes(duration.toLong())
        // 125 yields minutes 2 and seconds 5.
        val seconds = duration % 60
        return context.getString(R.string.sns_battles_timer_format, minutes, seconds)
    }
}
