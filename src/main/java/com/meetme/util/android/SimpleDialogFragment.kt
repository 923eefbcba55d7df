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

    class Params {
        @StringRes var message: Int = 0
        @StringRes var positiveButton: Int = 0
        @StringRes var negativeButton: Int = 0
    }

    class Builder {
        val params = Params()

        fun setMessage(@StringRes message: Int) = apply { params.message = message }

        fun show(requestCode: Int, fragmentManager: FragmentManager, tag: String) {
            SimpleDialogFragment().apply {
                arguments = bundleOf(
                    KEY_REQUEST_CODE to requestCode,
                    KEY_MESSAGE to params.message,
                    KEY_POSITIVE to params.positiveButton,
                    KEY_NEGATIVE to params.negativeButton
                )
            }.show(fragmentManager, tag)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext()).apply {
            args.getInt(KEY_MESSAGE).takeIf { it != 0 }?.let { setMessage(it) }
            args.getInt(KEY_POSITIVE).takeIf { it != 0 }?.let { setPositiveButton(it) { _, _ -> deliver(Activity.RESULT_OK) } }
            args.getInt(KEY_NEGATIVE).takeIf { it != 0 }?.let { setNegativeButton(it) { _, _ -> deliver(Activity.RESULT_CANCELED) } }
        }.create()
    }

    @Suppress("DEPRECATION")
    private fun deliver(resultCode: Int) {
        parentFragment?.onActivityResult(requireArguments().getInt(KEY_REQUEST_CODE), resultCode, null)
    }

    private companion object {
        const val KEY_REQUEST_CODE = "requestCode"
        const val KEY_MESSAGE = "message"
        const val KEY_POSITIVE = "positive"
        const val KEY_NEGATIVE = "negative"
    }
}
