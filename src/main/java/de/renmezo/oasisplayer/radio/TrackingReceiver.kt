/*
 * Receives the service's tracking broadcasts and forwards each to the controller's TrackerHolder,
 * wrapping the payload in a JsonObjectWrapper. An intent missing either the event name or the
 * payload is dropped.
 */
package de.renmezo.oasisplayer.radio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import de.renmezo.oasisjsbridge.JsonObjectWrapper

class TrackingReceiver(private val controller: OasisRadioController) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        (intent.extras?.getString(OasisRadioController.TRACKING_INTENT_EVENT_NAME))?.let { name ->
            intent.extras?.getString(OasisRadioController.TRACKING_INTENT_EVENT_PAYLOAD_JSON)?.let {
                controller.trackerHolder.track(name, JsonObjectWrapper(it))
            }
        }
    }
}
