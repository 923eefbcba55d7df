/*
 * Shows and dismisses the next-guest dialogs and the host settings sheet. Each show method builds
 * its UI from string resources and shows it under a fixed tag. Dialogs given a request key report
 * their button result under that key, so callers listen by key instead of holding the dialog.
 * close dismisses by those same tags, using the parent manager for four of them and the child
 * manager for the other two, so tags and managers must stay in step with how each dialog was
 * shown.
 */
package io.wondrous.sns.nextguest.navigation

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.meetme.util.android.FragmentUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.nextguest.settings.NextGuestSettingsFragment
import sns.experimental.SnsFutureInternal

@SnsFutureInternal
class LiveNextGuestNavigator : NextGuestNavigator {
    override fun showHostSettings(
        fragmentManager: FragmentManager,
        gameSettings: NextGuestHostSettings
    ) {
        // Does nothing if a sheet with this tag is already in the manager, so repeated calls never
        // stack settings sheets.
        if (fragmentManager.findFragmentByTag("NextGuestSettingsFr") == null) {
            NextGuestSettingsFragment().apply {
                arguments = Bundle().apply {
                    // Passing settings as a Parcelable in the arguments bundle lets them survive
                    // the fragment being recreated.
                    putParcelable("NextGuestSettingsFr:args:gameSettings", gameSettings)
                }
            }.show(fragmentManager, "NextGuestSettingsFr")
        }
    }

    override fun showWasParticipant(
        context: Context,
        fragmentManager: FragmentManager
    ) {
        // Sets no request key and only an OK button, so this dialog is purely informational and
        // reports no choice back.
        ModalBuilder(context).apply {
            title = context.getString(R.string.sns_next_date_viewer_filters_error_title)
            message = context.getString(R.string.sns_next_guest_viewer_was_participant)
            positiveText = context.getString(R.string.sns_btn_ok)
            // Cannot be dismissed by back press or an outside tap, only by the OK button.
            cancelable = false
        }.build().show(fragmentManager, "NextGuestNavigator:dialog:viewerWasParticipant")
    }

    override fun showInQueue(
        context: Context,
        fragmentManager: FragmentManager
    ) {
        // The positive button keeps the viewer waiting and the neutral one leaves the line, so a
        // listener on this request key must treat the neutral result as leaving.
        ModalBuilder(context).apply {
            title = context.getString(R.string.sns_next_date_end_dialog_title)
            message = context.getString(R.string.sns_next_date_viewer_leave_queue_dialog_body)
            positiveText = context.getString(R.string.sns_next_date_keep_waiting_btn)
            neutralText = context.getString(R.string.sns_next_date_leave_line_btn)
            showCancelButton = true
            requestKey = "NextGuestNavigator:requestKey:leaveQueueDialog"
        }.build().show(fragmentManager, "NextGuestNavigator:dialog:leaveQueue")
    }

    override fun showGameDialog(context: Context, fragmentManager: FragmentManager) {
        ModalBuilder(context).apply {
            title = context.getString(R.string.sns_next_guest_streamer_end_dialog_title)
            message = context.getString(R.string.sns_next_guest_streamer_end_dialog_body)
            positiveText = context.getString(R.string.sns_next_guest_streamer_end_dialog_pos_btn)
            negativeText = context.getString(R.string.sns_cancel)
            requestKey = "NextGuestNavigator:requestKey:endGameDialog"
        }.build().show(fragmentManager, "NextGuestNavigator:dialog:endFame")
    }

    override fun showNotInQueue(context: Context, fragmentManager: FragmentManager) {
        ModalBuilder(context).apply {
            title = context.getString(R.string.sns_next_guest_leave_game_dialog_title)
            message = context.getString(R.string.sns_next_guest_leave_game_dialog_body)
            // Here the positive button ends the stream, and the negative button cancels.
            positiveText = context.getString(R.string.sns_next_guest_leave_game_end_stream_btn)
            negativeText = context.getString(R.string.sns_cancel)
            showCancelButton = true
            requestKey = "NextGuestNavigator:requestKey:leaveGameDialog"
        }.build().show(fragmentManager, "NextGuestNavigator:dialog:leaveGame")
    }

    override fun showQuit(context: Context, fragmentManager: FragmentManager) {
        ModalBuilder(context).apply {
            title = context.getString(R.string.sns_next_guest_nue_title)
            message = context.getString(R.string.sns_next_guest_nue_body)
            positiveText = context.getString(R.string.sns_next_guest_nue_button)
            showCancelButton = true
            // Shows a cancel button but is not cancelable, so the user must choose a button to get
            // past it.
            cancelable = false
            requestKey = "NextGuestNavigator:requestKey:nueDialog"
        }.build().show(fragmentManager, "NextGuestNavigator:dialog:broadcasterNue")
    }

    override fun close(parent: NextGuestNavigationFragment) {
        // These four dialogs are looked up in the parent fragment manager, which only works if the
        // caller showed them with that manager.
        FragmentUtils.dismissByTag(parent.parentFragmentManager, "NextGuestNavigator:dialog:broadcasterNue")
        FragmentUtils.dismissByTag(parent.parentFragmentManager, "NextGuestNavigator:dialog:endFame")
        FragmentUtils.dismissByTag(parent.parentFragmentManager, "NextGuestNavigator:dialog:leaveQueue")
        FragmentUtils.dismissByTag(parent.parentFragmentManager, "NextGuestNavigator:dialog:leaveGame")
        // The participant dialog and settings sheet are looked up in the child manager instead, so
        // they must have been shown with the parent fragment's childFragmentManager.
        FragmentUtils.dismissByTag(parent.childFragmentManager, "NextGuestNavigator:dialog:viewerWasParticipant")
        FragmentUtils.dismissByTag(parent.childFragmentManager, "NextGuestSettingsFr")
    }

    companion object
}
