package io.wondrous.sns.broadcast.start

import androidx.lifecycle.Observer
import de.renmezo.calrivex.R
import io.wondrous.sns.nextdate.datenight.sendcard.DateNightSendCardDialog

/**
 * An error of the date night dates view model, shown by the send-card dialog as a modal. [index]
 * tells which observer of its owner this is.
 */
class InfoTextObserver(private val dialog: DateNightSendCardDialog, private val index: Int) : Observer<Throwable> {

    override fun onChanged(value: Throwable) {
        dialog.showModal(R.string.sns_date_night_send_card_failed_title, R.string.sns_error_unknown)
    }
}
