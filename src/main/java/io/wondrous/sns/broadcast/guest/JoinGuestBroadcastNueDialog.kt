package io.wondrous.sns.broadcast.guest

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.renmezo.calrivex.R

/**
 * The first time a viewer taps the guest button: tells them, by their first name
 * ("KEY_FIRST_NAME"), how joining a broadcast as its guest works. Joining answers RESULT_OK with
 * the guest-broadcast-clicked action to its target fragment, else to the fragment that holds it,
 * under its target request code.
 */
class JoinGuestBroadcastNueDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val firstName = arguments?.getString("KEY_FIRST_NAME")
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.sns_guest_join_nue_title)
            .setMessage(if (firstName.isNullOrBlank()) getString(R.string.sns_guest_join_nue_body_no_name)
                else getString(R.string.sns_guest_join_nue_body, firstName))
            .setPositiveButton(R.string.sns_guest_join_nue_join) { _, _ ->
                @Suppress("DEPRECATION")
                (targetFragment ?: parentFragment)?.onActivityResult(targetRequestCode, Activity.RESULT_OK,
                    Intent(ACTION_GUEST_BROADCAST_CLICKED))
            }
            .setNegativeButton(R.string.sns_cancel, null)
            .create()
    }

    companion object {
        const val ACTION_GUEST_BROADCAST_CLICKED = "io.wondrous.sns.ui.intent.action.ACTION_GUEST_BROADCAST_CLICKED"
    }
}
