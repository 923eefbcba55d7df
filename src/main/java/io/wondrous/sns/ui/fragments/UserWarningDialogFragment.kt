/*
 * A ConfigDialogFragment whose negative button dismisses the fragment. Its Builder stores the
 * inherited config in the fragment's arguments under "config".
 */
package io.wondrous.sns.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.meetme.util.android.ConfigDialogFragment

class UserWarningDialogFragment : ConfigDialogFragment() {

    class Builder : ConfigDialogFragment.Builder() {
        override fun build(): ConfigDialogFragment {
            return UserWarningDialogFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable("config", config)
                }
            }
        }
    }

    companion object {
    }

    /**
     * The alert dialog's buttons can be looked up once it is showing, so the listener is set again
     * on every resume. Posting dismiss runs it after the click has been handled.
     */
    override fun onResume() {
        super.onResume()
        (dialog as? AlertDialog)?.run {
            getButton(DialogInterface.BUTTON_NEGATIVE)
                .setOnClickListener { start ->
                    start.post {
                        this@UserWarningDialogFragment.dismiss()
                    }
                }
        }
    }
}
