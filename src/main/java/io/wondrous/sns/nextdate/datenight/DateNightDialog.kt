/*
 * Base for full-screen date night dialog fragments that keep the screen on while shown and send
 * every way of leaving through one exit. Back press calls endNearbyConnection, which delivers
 * result -2 to the target and dismisses, and subclasses may override it.
 * showCloseNearbyConfirmation opens a child confirmation dialog. Its OK comes back through
 * onActivityResult and takes the same exit, while onDismiss closes that child first.
 */
package io.wondrous.sns.nextdate.datenight

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.meetme.util.android.FragmentUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.fragment.SnsDialogDaggerFragment

abstract class DateNightDialog<T : SnsDialogDaggerFragment<T>> : SnsDialogDaggerFragment<T>() {

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Final, so every subclass gets the frameless style with whatever theme getTheme returns.
        setStyle(STYLE_NO_FRAME, theme)
    }

    override fun getTheme() = R.style.Sns_ModalDialogTheme_DateNight

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            /**
             * Replaces the default cancel on back press, so back never closes the dialog without
             * going through endNearbyConnection.
             */
            override fun onBackPressed() {
                endNearbyConnection()
            }
        }.also {
            // Set on the host activity's window, not the dialog's, so onDestroy must clear it
            // again.
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            it.setCanceledOnTouchOutside(false)
        }
    }

    final override fun onDestroy() {
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    final override fun onDismiss(dialog: DialogInterface) {
        FragmentUtils.dismissByTag(childFragmentManager, TAG_CLOSE_NEARBY_CONFIRMATION_DIALOG)
        super.onDismiss(dialog)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancel or any other result leaves this dialog open.
        if (requestCode == R.id.sns_request_date_night_close_nearby_confirmation_dialog && resultCode == Activity.RESULT_OK) {
            FragmentUtils.deliverResult(this, -2, null)
            dismiss()
        }
    }

    fun showCloseNearbyConfirmation(participantName: String) {
        val builder = ModalBuilder(requireContext()).apply {
            title = getString(R.string.sns_date_night_close_nearby_confirmation_dialog_title)
            message = getString(R.string.sns_date_night_close_nearby_confirmation_dialog_message, participantName)
            positiveText = getString(R.string.sns_date_night_close_nearby_confirmation_dialog_end_connection)
            negativeText = getString(R.string.sns_cancel)
            themeRes = R.style.Sns_ModalDialogTheme_DateNight
        }
        // The request id passed here is the requestCode that onActivityResult checks for.
        builder.build().showWithTarget(
            R.id.sns_request_date_night_close_nearby_confirmation_dialog,
            childFragmentManager,
            TAG_CLOSE_NEARBY_CONFIRMATION_DIALOG
        )
    }

    open fun endNearbyConnection() {
        FragmentUtils.deliverResult(this, -2, null)
        dismiss()
    }

    companion object {
        private const val TAG_CLOSE_NEARBY_CONFIRMATION_DIALOG = "close_nearby_confirmation_dialog"
    }
}
