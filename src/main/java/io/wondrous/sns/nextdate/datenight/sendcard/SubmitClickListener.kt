package io.wondrous.sns.nextdate.datenight.sendcard

import android.util.Patterns
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.ModalBuilder

/**
 * The send-card dialog's submit: an address that is no e-mail address is marked on the field;
 * a valid one is kept pending (what the dialog sends once confirmed), the form gives way to the
 * loading view and the confirmation asks whether to send the card there.
 */
internal class SubmitClickListener(
    private val emailText: EditText?,
    private val dialog: DateNightSendCardDialog,
    private val emailInputLayout: TextInputLayout
) : View.OnClickListener {

    override fun onClick(v: View) {
        val email = emailText?.text?.toString()?.trim().orEmpty()
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInputLayout.error = dialog.getString(R.string.sns_date_night_send_card_invalid_email)
            return
        }
        dialog.pendingCardId = email
        dialog.innerViewsGroup.visibility = View.GONE
        dialog.loading.visibility = View.VISIBLE
        ModalBuilder(dialog.requireContext()).apply {
            title = dialog.getString(R.string.sns_date_night_send_card_confirmation_title)
            message = dialog.getString(R.string.sns_date_night_send_card_confirmation_message, email)
            positiveText = dialog.getString(R.string.sns_date_night_send_card_confirmation_send)
            negativeText = dialog.getString(R.string.sns_cancel)
            themeRes = R.style.Sns_ModalDialogTheme_DateNight
        }.build().apply {
            setTargetFragment(this@SubmitClickListener.dialog, R.id.sns_request_date_night_send_card_confirmation_dialog)
        }.show(dialog.parentFragmentManager, "date_night_send_card_confirmation")
    }
}
