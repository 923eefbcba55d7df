/*
 * Dialog fragment where the user types and sends a shoutout, with its screen state driven by
 * ShoutoutsViewModel streams. Injection runs in onAttach, ahead of onViewCreated, where those
 * streams are observed on the view lifecycle. Each text change feeds the trimmed length into the
 * view model, which answers with the send button's enabled state. The character limit, the
 * remaining count and each send outcome also arrive as streams that the view applies. A send
 * starts from ShoutoutSendClickListener, which receives this fragment and the edit text.
 */
package io.wondrous.sns.chat.shoutouts

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import com.meetme.util.android.viewIdForFragment
import com.meetme.util.androidx.lifecycle.observe
import com.meetme.util.kt.Delegates
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.androidx.core.showToast as toast
import io.wondrous.sns.data.exception.MessageValidationException
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.di.SnsInjector
import io.wondrous.sns.theme.SnsThemedDialogFragment
import io.wondrous.sns.util.KeyboardUtils

class ShoutoutSendDialogFragment : SnsThemedDialogFragment(), SnsInjectable<ShoutoutSendDialogFragment> {

    @ViewModel
    lateinit var viewModel: ShoutoutsViewModel

    val textInputLayout: TextInputLayout by viewIdForFragment(this, R.id.sns_shoutout_text_input_layout)
    val sendButton: View by viewIdForFragment(this, R.id.sns_shoutout_dialog_send_btn)

    private val injector: SnsInjector<ShoutoutSendDialogFragment> by Delegates.unsafeLazy { ShoutoutsInjector(this) }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so the view model is set before any later
        // lifecycle step reads it.
        injector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(STYLE_NO_TITLE, 0)
        // This changes the host activity's window, not the dialog's, so the keyboard neither
        // resizes nor pans the activity behind the dialog.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        return super.onCreateDialog(savedInstanceState)
            .apply {
                // A transparent window background lets the inflated layout draw its own shape.
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_fragment_shoutout_send_dialog, container)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The keyboard is hidden from the edit text before the dialog goes away.
        KeyboardUtils.hideKeyboard(textInputLayout.editText)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        textInputLayout.apply {
            (findViewById<View>(R.id.text_input_end_icon)).apply {
                // The end icon is raised to the chat input height and its background is cleared so
                // it lines up with the input.
                minimumHeight = resources.getDimensionPixelSize(R.dimen.sns_chat_input_height)
                setBackgroundColor(Color.TRANSPARENT)
            }
        }

        view.findViewById<View>(R.id.sns_shoutout_dialog_close_btn).setOnClickListener { dismiss() }

        // Fails at once if the layout's TextInputLayout has no EditText; the later listeners all
        // use this reference.
        val editText = requireNotNull(textInputLayout.editText)
        val remainingCountLabel: TextView = view.findViewById(R.id.sns_shoutout_dialog_remaining_count_label)

        // The count picks the plural form and also fills the format argument, so 1 gives the
        // singular text and 3 the plural. The label is then shown and faded to full opacity over
        // 60 ms.
        viewModel.remainingCount.observe(viewLifecycleOwner) {
            val text = resources.getQuantityString(
                R.plurals.sns_shoutout_send_dialog_remaining_count_label,
                it.toInt(),
                it
            )
            remainingCountLabel.text = text
            remainingCountLabel.isVisible = true
            remainingCountLabel.animate()
                .alpha(1F)
                .setDuration(60L)
        }

        viewModel.sendErrors.observe(viewLifecycleOwner) {
            // Send is enabled again after a failure; validation failures get their own message and
            // all others a generic one.
            sendButton.isEnabled = true
            if (it is MessageValidationException) {
                toast(R.string.sns_shoutout_send_dialog_error_invalid_message, Toast.LENGTH_SHORT)
            } else {
                toast(R.string.sns_shoutout_send_dialog_error, Toast.LENGTH_SHORT)
            }
        }

        viewModel.remainingCountErrors.observe(viewLifecycleOwner) {
            toast(R.string.sns_errors_generic_default_try_again, Toast.LENGTH_SHORT)
        }

        // The limit drives both the visible counter and a hard length filter, so with a limit of
        // 100 the 101st typed character is dropped.
        viewModel.maxCharacterCount.observe(viewLifecycleOwner) {
            textInputLayout.counterMaxLength = it
            textInputLayout.isCounterEnabled = true
            editText.filters = arrayOf(InputFilter.LengthFilter(it))
        }

        viewModel.sendEnabled.observe(viewLifecycleOwner) {
            sendButton.isEnabled = it
        }

        viewModel.sendSucceeded.observe(viewLifecycleOwner) {
            // A success that arrives once the fragment is no longer added does not call dismiss.
            if (isAdded) {
                dismiss()
            }
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Leading and trailing spaces are not counted, and a null editable counts as 0.
                viewModel.editTextChangedSubject.onNext(editable?.trim()?.length ?: 0)
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Stub
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Stub
            }
        })

        sendButton.setOnClickListener(ShoutoutSendClickListener(this, editText))
    }

    companion object
}
