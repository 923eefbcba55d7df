package io.wondrous.sns.broadcast

import android.content.Context
import android.content.Intent
import io.wondrous.sns.SnsAppSpecifics

/**
 * Builds the intent that opens the live stream screen: one broadcast by its id, or a list of
 * broadcasts to swipe through. Further extras (source, score, filters, ids of a list) are put on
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

    fun build(): Intent = intent

    companion object {
        const val EXTRA_BROADCAST_ID = "broadcast_id"
        const val EXTRA_LIST_MODE = "list_mode"
    }
}
