package io.wondrous.sns.economy

import android.os.Bundle
import androidx.core.os.bundleOf

/**
 * The arguments of a gift menu ([GiftMenuDialogFragment]).
 */
object GiftMenuArgs {

    const val ARG_VIDEO_CALL = "gift_menu.video_call"
    const val ARG_FROM_BROADCASTER = "gift_menu.from_broadcaster"
    const val ARG_GUEST = "gift_menu.guest"

    /** [fromBroadcaster]: the menu is opened by the streamer or a guest of the broadcast. */
    @JvmStatic
    fun createArguments(videoCall: Boolean, fromBroadcaster: Boolean, guest: Boolean): Bundle = bundleOf(
        ARG_VIDEO_CALL to videoCall,
        ARG_FROM_BROADCASTER to fromBroadcaster,
        ARG_GUEST to guest,
    )
}
