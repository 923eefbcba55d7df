package io.wondrous.sns.broadcast

import androidx.lifecycle.Observer
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.nextdate.datenight.sendcard.DateNightSendCardDialog

/**
 * A failed gift card claim, shown once by the send-card dialog as a modal. [index] tells which
 * observer of its owner this is.
 */
class DateNightCardObserver(private val dialog: DateNightSendCardDialog, private val index: Int) : Observer<LiveDataEvent<Throwable>> {

    override fun onChanged(value: LiveDataEvent<Throwable>) {
        value.getContentIfNotHandled()?.let {
            dialog.showModal(R.string.sns_date_night_send_card_failed_title, R.string.sns_date_night_send_card_failed_message)
        }
    }
}
