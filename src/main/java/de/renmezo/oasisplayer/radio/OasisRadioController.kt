/*
 * Holds per-host tracking state and a process-wide session token kept in the companion object. The
 * service writes the token. Each non-null write is pushed to all registered listeners, while a
 * null write only clears it. Callers fill the receiver and lifecycle-callback fields, and
 * ControllerActivityCallbacks nulls them again when its activity is destroyed.
 */
package de.renmezo.oasisplayer.radio

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.support.v4.media.session.MediaSessionCompat
import de.renmezo.oasisplayer.player_api.PlayerConfiguration
import de.renmezo.oasisplayer.tracking.coral.TrackerHolder

/**
 * OasisRadioController exposes the MediaSession token of the running OasisRadioService and holds the
 * receiver and lifecycle callbacks used to forward tracking events
 */
class OasisRadioController(val context: Context, playerConfiguration: PlayerConfiguration) {

    var trackingReceiver: BroadcastReceiver? = null
    val trackerHolder = TrackerHolder()
    var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    companion object {
        private val trackingIntentFilter = IntentFilter(TRACKING_INTENT_ACTION)
        /**
         * Shared by all controller instances, because it lives in the companion object.
         */
        internal val sessionTokenListeners = mutableSetOf<(MediaSessionCompat.Token) -> Unit>()
        var sessionToken: MediaSessionCompat.Token? = null
            set(newToken) {
                field = newToken
                if (newToken != null) {
                    sessionTokenListeners.forEach { it(newToken) }
                }
            }

        const val TRACKING_INTENT_ACTION = "TRACKING_INTENT_ACTION"
        const val TRACKING_INTENT_EVENT_NAME = "TRACKING_INTENT_EVENT_NAME"
        const val TRACKING_INTENT_EVENT_PAYLOAD_JSON = "TRACKING_INTENT_EVENT_PAYLOAD_JSON"
    }
}
