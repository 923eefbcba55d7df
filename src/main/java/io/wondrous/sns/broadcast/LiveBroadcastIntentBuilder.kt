package io.wondrous.sns.broadcast

import android.content.Context
import android.content.Intent
import io.wondrous.sns.SnsAppSpecifics

/**
 * Builds the intent that opens the live stream screen: one broadcast by its id, a list of
 * broadcasts to swipe through, or the broadcaster's own broadcast to start. Further extras (source, score, filters, ids of a list) are put on
 * [intent] by the caller.
 */
class LiveBroadcastIntentBuilder(val intent: Intent) {

    /** Opens the host's live screen, as the app specifics name it. */
    constructor(context: Context, appSpecifics: SnsAppSpecifics) : this(appSpecifics.createLiveIntent(context))

    fun setBroadcastId(broadcastId: String) = apply {
        intent.putExtra(EXTRA_BROADCAST_ID, broadcastId)
    }

    /** The screen pages through the broadcasts in "broadcast_ids" (or of "broadcaster_id"). */
    fun setListMode() = apply {
        intent.putExtra(EXTRA_LIST_MODE, true)
    }

    /** The screen opens in its broadcaster mode: the signed-in user goes live on it. */
    fun setBroadcasterMode() = apply {
        intent.putExtra(EXTRA_BROADCASTER_MODE, true)
    }

    fun build(): Intent = intent

    companion object {
        const val EXTRA_BROADCAST_ID = "broadcast_id"
        const val EXTRA_LIST_MODE = "list_mode"
        const val EXTRA_BROADCASTER_MODE = "broadcaster_mode"
    }
}
