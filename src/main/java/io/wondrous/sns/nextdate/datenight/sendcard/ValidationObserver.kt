package io.wondrous.sns.nextdate.datenight.sendcard

import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputLayout
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.LiveDataEvent

/**
 * A rejected send: the form comes back with the address marked, once per error.
 */
internal class ValidationObserver(
    private val emailInputLayout: TextInputLayout,
    private val dialog: DateNightSendCardDialog
) : Observer<LiveDataEvent<Throwable>> {

    override fun onChanged(value: LiveDataEvent<Throwable>) {
        value.getContentIfNotHandled()?.let {
            dialog.showContent()
            emailInputLayout.error = dialog.getString(R.string.sns_date_night_send_card_invalid_email)
        }
    }
}
