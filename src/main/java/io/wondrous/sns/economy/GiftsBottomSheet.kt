package io.wondrous.sns.economy

import android.content.Context
import android.content.DialogInterface
import com.meetme.util.android.FragmentUtils
import io.wondrous.sns.ChatCallbacks
import io.wondrous.sns.chat.input.ChatInputFragment
import io.wondrous.sns.tracking.TrackingEvent

/**
 * The chat input's gift menu: the gifts of the video source. A chosen gift goes to the fragment
 * that shows the menu (a [ChatCallbacks]), which also hears of the menu closing under its tag.
 */
class GiftsBottomSheet : GiftMenuDialogFragment() {

    override val viewModelClass: Class<VideoGiftsMenuViewModel>
        get() = VideoGiftsMenuViewModel::class.java

    override val giftMenuType: GiftMenuType
        get() = GiftMenuType.VIDEO

    override fun onAttach(context: Context) {
        super.onAttach(context)
        giftSelectedListener = giftSelectedListener ?: FragmentUtils.findCallback(this, ChatCallbacks::class.java)
    }

    override fun onResume() {
        super.onResume()
        tracker.track(TrackingEvent.GIFT_MENU_OPENED_FROM_CHAT)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? ChatInputFragment)?.onDialogDismissed(this, tag)
    }
}
