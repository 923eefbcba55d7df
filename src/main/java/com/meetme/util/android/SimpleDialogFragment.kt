/*
 * Builder collects the texts in Params and copies them into the fragment's arguments bundle when
 * build or show runs. onCreateDialog reads that bundle back into an AlertDialog, and each button
 * click goes through deliver to the parent fragment. Because everything lives in the arguments, a
 * fragment recreated by its FragmentManager rebuilds the same dialog. Builder changes made after
 * build or show do not reach a fragment already made.
 */
package com.meetme.util.android

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager

/**
 * An alert dialog with a message and up to two buttons. A button click is handed to the parent
 * fragment's onActivityResult under the request code given to [Builder.show]: RESULT_OK for the
 * positive button, RESULT_CANCELED for the negative one.
 */
class SimpleDialogFragment : AppCompatDialogFragment() {

    /**
     * A resource of 0 or a null text means not set, and onCreateDialog skips it.
     */
    class Params {
        @StringRes var message: Int = 0
        @StringRes var titleRes: Int = 0
        var title: CharSequence? = null
        var messageText: CharSequence? = null
        /**
         * Builder has no setter for the buttons, so they are set through Builder.params; a 0
         * leaves that button out.
         */
        @StringRes var positiveButton: Int = 0
        @StringRes var negativeButton: Int = 0
    }

    class Builder {
        val params = Params()

        /**
         * Each setter returns this Builder for chaining. The Int and CharSequence forms fill
         * separate fields, so setting one does not clear the other.
         */
        fun setMessage(@StringRes message: Int) = apply { params.message = message }

        fun setMessage(message: CharSequence) = apply { params.messageText = message }

        fun setTitle(@StringRes title: Int) = apply { params.titleRes = title }

        fun setTitle(title: CharSequence) = apply { params.title = title }

        /** The dialog; its result goes under its target request code (set by the caller). */
        fun build() = SimpleDialogFragment().apply {
            // No request code is stored here, so deliver falls back to targetRequestCode, which
            // the caller sets on the returned fragment.
            arguments = bundleOf(
                KEY_TITLE to params.title, KEY_TITLE_RES to params.titleRes, KEY_MESSAGE to params.message,
                KEY_MESSAGE_TEXT to params.messageText, KEY_POSITIVE to params.positiveButton, KEY_NEGATIVE to params.negativeButton
            )
        }

        fun show(fragmentManager: FragmentManager, tag: String) = build().show(fragmentManager, tag)

        /**
         * Same arguments as build plus KEY_REQUEST_CODE, which deliver prefers over
         * targetRequestCode.
         */
        fun show(requestCode: Int, fragmentManager: FragmentManager, tag: String) {
            SimpleDialogFragment().apply {
                arguments = bundleOf(
                    KEY_REQUEST_CODE to requestCode,
                    KEY_TITLE to params.title,
                    KEY_TITLE_RES to params.titleRes,
                    KEY_MESSAGE to params.message,
                    KEY_MESSAGE_TEXT to params.messageText,
                    KEY_POSITIVE to params.positiveButton,
                    KEY_NEGATIVE to params.negativeButton
                )
            }.show(fragmentManager, tag)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext()).apply {
            // getInt gives 0 for an absent key, and takeIf turns 0 into null so the call is
            // skipped. The text form runs next, so a text set alongside a resource replaces it.
            args.getInt(KEY_TITLE_RES).takeIf { it != 0 }?.let { setTitle(it) }
            args.getCharSequence(KEY_TITLE)?.let { setTitle(it) }
            args.getInt(KEY_MESSAGE).takeIf { it != 0 }?.let { setMessage(it) }
            args.getCharSequence(KEY_MESSAGE_TEXT)?.let { setMessage(it) }
            args.getInt(KEY_POSITIVE).takeIf { it != 0 }?.let { setPositiveButton(it) { _, _ -> deliver(Activity.RESULT_OK) } }
            args.getInt(KEY_NEGATIVE).takeIf { it != 0 }?.let { setNegativeButton(it) { _, _ -> deliver(Activity.RESULT_CANCELED) } }
        }.create()
    }

    @Suppress("DEPRECATION")
    private fun deliver(resultCode: Int) {
        // getInt's default covers dialogs made by build, which carry no KEY_REQUEST_CODE. With no
        // parent fragment, nothing is delivered.
        parentFragment?.onActivityResult(requireArguments().getInt(KEY_REQUEST_CODE, targetRequestCode), resultCode, null)
    }

    private companion object {
        const val KEY_REQUEST_CODE = "requestCode"
        const val KEY_MESSAGE = "message"
        const val KEY_MESSAGE_TEXT = "messageText"
        const val KEY_TITLE = "title"
        const val KEY_TITLE_RES = "titleRes"
        const val KEY_POSITIVE = "positive"
        const val KEY_NEGATIVE = "negative"
    }
}
