/*
 * Turns each countdown tick into a plural-aware message that counts the whole seconds left, then
 * sets it as the view's description.
 */
package io.wondrous.sns.broadcast.interuption

import android.content.Context
import de.renmezo.calrivex.R
import java.util.concurrent.TimeUnit

class StreamerInterruptionCountDown(
        private val context: Context
) : BroadcastInterruptionView.InterruptionCountDown {

    override fun onTick(view: BroadcastInterruptionView, millis: Long) {
        // Truncates toward zero, so 29400 ms gives 29 seconds.
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis).toInt()

        val description = context.resources.getQuantityString(
                R.plurals.sns_broadcast_interuption_streamer,
                seconds,
                seconds
        )

        view.setDescription(description)
    }
}
