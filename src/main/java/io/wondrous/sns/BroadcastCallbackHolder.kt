package io.wondrous.sns

import android.content.Intent

/**
 * The [BroadcastCallback] that the live stream screen hands to its parts through
 * [BroadcastCallbackProvider]; it also takes the intents that open the screen again.
 */
interface BroadcastCallbackHolder : BroadcastCallback {
    fun handleIntent(intent: Intent)
}
