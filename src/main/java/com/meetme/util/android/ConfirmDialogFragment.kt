/*
 * Builder puts Params into the arguments at build time. setRequestCode later adds the code to that
 * same bundle, and deliver reads it back at click time, so an unset code arrives as 0.
 */
package com.meetme.util.android

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf

/**
 * An alert asking to confirm: a title, a message and two buttons. A button click is handed to the
 * activity's [DialogDismissListener] under the request code given to [setRequestCode]: RESULT_OK
 * for the positive button, RESULT_CANCELED for the negative one.
 */
class ConfirmDialogFragment : AppCompatDialogFragment() {

    /**
     * For each resource id, 0 means unset: onCreateDialog skips the title or button whose id is 0.
     */
    class Params {
        @StringRes var title: Int = 0
        var message: CharSequence? = null
        @StringRes var positiveButtonText: Int = 0
        @StringRes var negativeButtonText: Int = 0
    }

    /**
     * Button texts have no setter here and must be set through params directly; otherwise both
     * stay 0 and the dialog shows no buttons.
     */
    class Builder {
        val params = Params()

        fun setTitle(@StringRes title: Int) = apply { params.title = title }

        fun setMessage(message: CharSequence) = apply { params.message = message }

        fun build() = ConfirmDialogFragment().apply {
            arguments = bundleOf(
                KEY_TITLE to params.title,
                KEY_MESSAGE to params.message,
                KEY_POSITIVE to params.positiveButtonText,
                KEY_NEGATIVE to params.negativeButtonText
            )
        }
    }

    /**
     * It calls requireArguments, so it must follow build(), and it throws on a fragment that has
     * no arguments.
     */
    fun setRequestCode(requestCode: Int) = requireArguments().putInt(KEY_REQUEST_CODE, requestCode)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext()).apply {
            args.getInt(KEY_TITLE).takeIf { it != 0 }?.let { setTitle(it) }
            setMessage(args.getCharSequence(KEY_MESSAGE))
            args.getInt(KEY_POSITIVE).takeIf { it != 0 }?.let { setPositiveButton(it) { _, _ -> deliver(Activity.RESULT_OK) } }
            args.getInt(KEY_NEGATIVE).takeIf { it != 0 }?.let { setNegativeButton(it) { _, _ -> deliver(Activity.RESULT_CANCELED) } }
        }.create()
    }

    /**
     * Nothing happens when the host activity is not a DialogDismissListener; no data Intent is
     * ever passed.
     */
    private fun deliver(resultCode: Int) {
        (activity as? DialogDismissListener)?.onDialogDismissed(requireArguments().getInt(KEY_REQUEST_CODE), resultCode, null)
    }

    private companion object {
        const val KEY_REQUEST_CODE = "requestCode"
        const val KEY_TITLE = "title"
        const val KEY_MESSAGE = "message"
        const val KEY_POSITIVE = "positive"
        const val KEY_NEGATIVE = "negative"
    }
}
