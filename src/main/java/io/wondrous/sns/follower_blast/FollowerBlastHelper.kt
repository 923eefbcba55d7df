/*
 * Opens the follower-blast compose dialog when the user may send one, or otherwise an alert saying
 * how long until they can, and reopens the compose dialog after an error. Both methods find
 * existing dialogs by fixed tags. showFollowerBlast removes any open copy of either dialog before
 * showing a new one.
 */
package io.wondrous.sns.follower_blast

import android.content.res.Resources
import androidx.fragment.app.FragmentManager
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.SimpleDialogFragment
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsFollowerBlast
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

class FollowerBlastHelper {

    companion object {
        /**
         * These tags are used both to show and to look up the dialogs, so each dialog must be
         * shown under the same string it is later found by.
         */
        private const val FOLLOWER_BLAST_DIALOG_FRAGMENT_TAG = "FollowerBlastDialogFragment"
        private const val FOLLOWER_BLAST_DENIED_DIALOG_FRAGMENT_TAG = "FollowerBlastDeniedDialog"

        @JvmStatic
        fun showFollowerBlast(event: LiveDataEvent<SnsFollowerBlast>, fragmentManager: FragmentManager, res: Resources) {
            // A null result returns early, so nothing is removed or shown.
            val blast = event.getContentIfNotHandled() ?: return
            DialogUtils.removeFragment(fragmentManager, fragmentManager.findFragmentByTag(FOLLOWER_BLAST_DIALOG_FRAGMENT_TAG))
            DialogUtils.removeFragment(fragmentManager, fragmentManager.findFragmentByTag(FOLLOWER_BLAST_DENIED_DIALOG_FRAGMENT_TAG))
            if (blast.canSendFollowerBlast) {
                FollowerBlastDialogFragment().show(fragmentManager, FOLLOWER_BLAST_DIALOG_FRAGMENT_TAG)
            } else {
                SimpleDialogFragment.Builder().apply {
                    setTitle(R.string.sns_favorites_blast_denied_title)
                    // Both values truncate: 5400 seconds gives hours 1 and minutes 90 % 60 = 30,
                    // while 3599 gives hours 0 and minutes 59.
                    val hours = TimeUnit.SECONDS.toHours(blast.expirationInSeconds.toLong()).toInt()
                    val minutes = TimeUnit.SECONDS.toMinutes(blast.expirationInSeconds.toLong()).toInt() % 60

                    // With 5400 s both counts are positive, so the two-part body is used. With
                    // 3600 s minutes is 0, so the single body holds the hours. With 59 s both are
                    // 0, so the less-than-a-minute text is used.
                    val message = when {
                        hours > 0 -> {
                            // The count is passed as the quantity that picks the plural form and
                            // as the format argument.
                            val hourString = res.getQuantityString(R.plurals.sns_duration_hours_full, hours, hours)
                            when {
                                minutes > 0 -> {
                                    val minutesString = res.getQuantityString(R.plurals.sns_duration_minutes_full, minutes, minutes)
                                    res.getString(R.string.sns_favorites_blast_denied_body_multiple, hourString, minutesString)
                                }
                                else -> {
                                    res.getString(R.string.sns_favorites_blast_denied_body_single, hourString)
                                }
                            }
                        }
                        minutes > 0 -> {
                            val minutesString = res.getQuantityString(R.plurals.sns_duration_minutes_full, minutes, minutes)
                            res.getString(R.string.sns_favorites_blast_denied_body_single, minutesString)
                        }
                        else -> {
                            res.getString(R.string.sns_favorites_blast_denied_body_single, res.getString(R.string.sns_duration_less_than_minute))
                        }
                    }
                    setMessage(message)
                    params.positiveButton = R.string.sns_btn_ok
                    // Builder's show inside apply displays the alert under its own tag so a later
                    // call can remove it.
                    show(fragmentManager, FOLLOWER_BLAST_DENIED_DIALOG_FRAGMENT_TAG)
                }
            }
        }

        @JvmStatic
        fun showDialogOnError(e: Throwable?, fragmentManager: FragmentManager) {
            // A null error does nothing; otherwise the compose dialog is shown only if none is
            // already under its tag, so an open one keeps its typed text.
            if (e != null) {
                var fragment = fragmentManager.findFragmentByTag(FOLLOWER_BLAST_DIALOG_FRAGMENT_TAG)

                if (fragment == null) {
                    fragment = FollowerBlastDialogFragment()
                    fragment.show(fragmentManager, FOLLOWER_BLAST_DIALOG_FRAGMENT_TAG)
                }
            }
        }
    }
}
