package io.wondrous.sns

import android.content.Intent
import io.wondrous.sns.polls.widget.SnsPollWidget

/**
 * The [BroadcastCallback] that the live stream screen hands to its parts through
 * [BroadcastCallbackProvider]; it also takes the intents that open the screen again, and the
 * votes of the poll widgets that it shows.
 */
interface BroadcastCallbackHolder : BroadcastCallback, SnsPollWidget.VoteCallback {
    fun handleIntent(intent: Intent)
}
