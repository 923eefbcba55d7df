package io.wondrous.sns.util

import androidx.fragment.app.FragmentActivity
import io.wondrous.sns.ui.MiniProfileDialogFragment

/**
 * Opens the mini profiles of users from the live screens and lists.
 */
interface MiniProfileManager {

    /** Whether a mini profile is already shown over [activity]. */
    fun isShowing(activity: FragmentActivity?): Boolean

    /** The mini profile of [userId]; see [io.wondrous.sns.ui.MiniProfileFactory.newInstance]. */
    fun createMiniProfile(
        userId: String,
        source: String?,
        broadcastId: String? = null,
        userName: String? = null,
        viewerId: String? = null,
        isStreamer: Boolean = false,
        isAdmin: Boolean = false,
        isBouncer: Boolean = false,
        showFollow: Boolean = true
    ): MiniProfileDialogFragment
}
