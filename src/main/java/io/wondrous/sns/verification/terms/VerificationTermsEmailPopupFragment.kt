/*
 * A dialog that collects an e-mail address and hands it back to the fragment that opened it. The
 * send button is enabled only while the text matches Android's e-mail pattern. A click puts the
 * text into an Intent extra, calls the target fragment's onActivityResult directly with RESULT_OK
 * and the target request code, then removes the dialog. The opener must call setTargetFragment
 * before show, or the address goes nowhere.
 */
package io.wondrous.sns.verification.terms

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsThemedDialogFragment

class VerificationTermsEmailPopupFragment : SnsThemedDialogFragment() {
    lateinit var sendEmailButton: Button
    lateinit var emailInputEditText: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Title removal has to be requested here, before the dialog gets its content view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window background is made transparent so only the inflated layout's own background
        // is drawn.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.sns_verification_terms_email_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sendEmailButton = view.findViewById(R.id.sns_terms_email_popup_send_button)
        emailInputEditText = view.findViewById(R.id.sns_terms_email_popup_input)
        emailInputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                sendEmailButton.isEnabled = !TextUtils.isEmpty(p0) && Patterns.EMAIL_ADDRESS.matcher(p0).matches()
            }

            override fun afterTextChanged(p0: Editable?) {}
        })
        sendEmailButton.setOnClickListener {
            val returnIntent = Intent()
            returnIntent.putExtra(EXTRA_VERIFICATION_TERMS_EMAIL, emailInputEditText.text.toString())
            // The result is delivered by a direct method call, so with no target fragment set
            // nothing receives it.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, returnIntent)
            // Removing the fragment through the activity's fragment manager also dismisses the
            // dialog.
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
    }

    companion object {
        const val EXTRA_VERIFICATION_TERMS_EMAIL = "extra_verification_terms_email"
    }
}
