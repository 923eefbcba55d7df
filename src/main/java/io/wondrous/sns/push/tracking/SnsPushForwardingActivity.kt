/*
 * Screen that a tapped notification opens first. It logs the push event carried in its intent,
 * fires the wrapped PendingIntent and then closes itself. TrackingPushDestination builds the
 * intent that launches it.
 */
package io.wondrous.sns.push.tracking

import android.app.PendingIntent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import io.wondrous.sns.logger.SnsLogger
import io.wondrous.sns.push.di.SnsNotificationComponent
import io.wondrous.sns.services.AndroidServiceLocator
import javax.inject.Inject

internal class SnsPushForwardingActivity: AppCompatActivity() {

    @Inject
    @JvmField
    var tracker: SnsLogger? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that the tracker is set before it is used. If no
        // locator or component is found, the tracker stays null and all logging here is skipped.
        AndroidServiceLocator.from(this)
            ?.getService(SnsNotificationComponent::class.java)
            ?.injectForwardingActivity(this)
        super.onCreate(savedInstanceState)
        tracker?.logEvent(intent.getSerializableExtra(EXTRA_LOGGED_EVENT) as SnsPushEvent)
        val forwardIntent =
            intent.getParcelableExtra<Parcelable>(EXTRA_FORWARD_INTENT)!! as PendingIntent
        // A failed send is logged rather than thrown, so the activity still reaches finish().
        forwardIntent.runCatching {
            send()
        }.onFailure {
            tracker?.logThrowable(it)
        }
        finish()
    }

    companion object {

        /**
         * These keys must equal the ones TrackingPushDestination uses when it writes the extras.
         */
        private const val EXTRA_FORWARD_INTENT = "sns.push.forwardIntent"
        private const val EXTRA_LOGGED_EVENT = "sns.push.loggedEvent"
    }
}
