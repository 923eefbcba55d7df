package io.wondrous.sns.ui

import androidx.core.os.bundleOf

/**
 * Makes the mini profile sheet of a user.
 */
object MiniProfileFactory {

    /**
     * The sheet of [userId] (shown under [userName] until the profile is loaded), opened from
     * [source] within [broadcastId] if any, by [viewerId] in the roles given.
     */
    @JvmStatic
    @JvmOverloads
    fun newInstance(
        userId: String,
        userName: String?,
        source: String?,
        broadcastId: String? = null,
        viewerId: String? = null,
        isStreamer: Boolean = false,
        isAdmin: Boolean = false,
        isBouncer: Boolean = false,
        showFollow: Boolean = true
    ): MiniProfileDialogFragment = MiniProfileDialogFragment().apply {
        arguments = bundleOf(
            MiniProfileDialogFragment.ARG_USER_ID to userId,
            MiniProfileDialogFragment.ARG_USER_NAME to userName,
            MiniProfileDialogFragment.ARG_SOURCE to source,
            MiniProfileDialogFragment.ARG_BROADCAST_ID to broadcastId,
            MiniProfileDialogFragment.ARG_VIEWER_ID to viewerId,
            MiniProfileDialogFragment.ARG_IS_STREAMER to isStreamer,
            MiniProfileDialogFragment.ARG_IS_ADMIN to isAdmin,
            MiniProfileDialogFragment.ARG_IS_BOUNCER to isBouncer,
            MiniProfileDialogFragment.ARG_SHOW_FOLLOW to showFollow
        )
    }
}
