/*
 * Finds an open mini profile by looking up MiniProfileDialogFragment.TAG, and builds new sheets
 * through MiniProfileFactory.newInstance.
 */
package io.wondrous.sns.util

import androidx.fragment.app.FragmentActivity
import io.wondrous.sns.ui.MiniProfileDialogFragment
import io.wondrous.sns.ui.MiniProfileFactory

/**
 * The live library's [MiniProfileManager]: the sheets of [MiniProfileFactory], one at a time.
 */
object DefaultMiniProfileManager : MiniProfileManager {

    /**
     * A null activity gives false, and only the activity's own support fragment manager is
     * searched.
     */
    override fun isShowing(activity: FragmentActivity?): Boolean =
        activity?.supportFragmentManager?.findFragmentByTag(MiniProfileDialogFragment.TAG) != null

    /**
     * The factory takes userName before source, so those two swap places here; keep them matched
     * if either signature changes.
     */
    override fun createMiniProfile(
        userId: String,
        source: String?,
        broadcastId: String?,
        userName: String?,
        viewerId: String?,
        isStreamer: Boolean,
        isAdmin: Boolean,
        isBouncer: Boolean,
        showFollow: Boolean
    ): MiniProfileDialogFragment =
        MiniProfileFactory.newInstance(userId, userName, source, broadcastId, viewerId, isStreamer, isAdmin, isBouncer, showFollow)
}
