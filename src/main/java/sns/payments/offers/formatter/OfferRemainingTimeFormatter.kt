/*
 * Turns the milliseconds left on an offer into a countdown label, or into the localized ended text
 * once no whole second is left, including zero and negative input.
 */
package sns.payments.offers.formatter

import android.content.Context

import de.renmezo.calrivex.R

import java.util.concurrent.TimeUnit

class OfferRemainingTimeFormatter(private val context: Context) {
    fun formatRemainingTime(millisUntilFinished: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1)
        return when {
            // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, shown as 1:02:05.
            // 65,000 ms skips this branch and shows 01:05.
            hours > 0 -> String.format(
                "%d:%02d:%02d",
                hours,
                minutes,
                seconds
            )
            seconds > 0 || minutes > 0 -> String.format(
                "%02d:%02d",
                minutes,
                seconds
            )
            else -> context.resources.getString(R.string.sns_payment_offer_ended)
        }
    }
}
