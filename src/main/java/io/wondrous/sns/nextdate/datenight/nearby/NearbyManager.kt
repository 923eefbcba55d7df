/*
 * Subscribes to nearby messages through messagesClient and turns each received message into one of
 * the NearbyMessage data classes, reporting results through NearbyListener. start() first
 * registers statusCallback, which passes on only a permission-enabled signal, then subscribes
 * messageListener with subscribeOptions built from the shared strategy. Incoming messages are read
 * as UTF-8 text, matched on their type string and handed to the lazily built gson instance, and
 * unmatched types are dropped. A failed subscribe may ask the listener for a resolution, schedule
 * another start() after ten seconds, or only log, and in every case it reports the scan as
 * stopped.
 */
package io.wondrous.sns.nextdate.datenight.nearby

import android.app.PendingIntent
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.android.billingclient.api.t
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.nearby.messages.Message
import com.google.android.gms.nearby.messages.NearbyMessagesStatusCodes

import io.wondrous.sns.levels.view.badge.profile.RectGsonAdapter
import io.wondrous.sns.util.extensions.letBoth

import lb.c_2
import lb.d_2
import lb.e_2
import lb.h_2
import lb.i_2
import lb.j_2
import lb.l_2

import mb.k_2
import mb.n_2
import mb.o_2
import mb.r

import ra.m_2

class NearbyManager(
    private val messagesClient: e_2,
    private val debug: Boolean,
    private val listener: NearbyListener
) {
    interface NearbyListener {
        fun onPermissionEnabled()
        fun onPermissionChanged(isPermissionEnabled: Boolean)
        fun onScanStarted()
        fun onScanStopped()
        fun onMessageFound(message: NearbyMessage)
        fun onResolutionRequired(pendingIntent: PendingIntent)
    }

    companion object {
        private const val TAG = "NearbyManager"
    }

    /**
     * Set back to false on every failed subscribe.
     */
    private var isScanning: Boolean = false
    private var connectionResult: ConnectionResult? = null

    /**
     * Built on first use: RectGsonAdapter is passed with Rect::class.java to the builder, and the
     * result of builder.a() becomes the value that getGson() returns.
     */
    private val gson = lazy {
        val builder = fe.k_2()
        builder.b(RectGsonAdapter(), Rect::class.java)
        builder.a()
    }
    private val messageListener = object : d_2() {

        // The branch is chosen by message.type, so the type string must match the JSON body. For
        // example, type "cancel" with body {"sessionId":"s1"} goes to the CancelNearbyMessage
        // branch, while a type such as "foo" gives null.
        override fun a(message: Message?) {
            // Null when message is null; otherwise the content bytes are read as UTF-8 text.
            val messageBody = message?.let { it.content.toString(Charsets.UTF_8) }

            if (debug) Log.i(TAG, "Found message: $messageBody type: ${message?.type}")

            val parsedMessage = letBoth(messageBody, message?.type) { body, type ->
                when (type) {
                    "start" -> {
                        getGson().d(StartNearbyMessage::class.java, body)
                    }
                    "connected" -> {
                        getGson().d(ConnectedNearbyMessage::class.java, body)
                    }
                    "cancel" -> {
                        getGson().d(CancelNearbyMessage::class.java, body)
                    }
                    "sentGiftCard" -> {
                        getGson().d(GiftCardNearbyMessage::class.java, body)
                    }
                    else -> {
                        null
                    }
                }
            }

            if (debug) Log.i(TAG, "Parsed message: $parsedMessage")

            // A null result stops here, so unknown types never reach the listener.
            parsedMessage?.let(listener::onMessageFound)
        }
    }

    /**
     * Forces the lazy gson on the first call, and later calls return the same instance.
     */
    fun getGson(): fe.j_2 = gson.value

    private val statusCallback = object : i_2 {
        override fun a(isPermissionEnabled: Boolean) {
            if (debug) Log.d(TAG, "onPermissionChanged isPermissionEnabled: $isPermissionEnabled")

            // A false value matches no branch, so it only reaches the debug log above.
            when (isPermissionEnabled) {
                true -> listener.onPermissionEnabled()
            }
        }
    }

    /**
     * Although lazy, this is read during construction by strategyHolder and subscribeOptions, so
     * the device checks run when NearbyManager is created.
     */
    private val strategy = lazy {
        // Emulator detection only applies to debug builds
        val debugOnEmulator = debug && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || "QC_Reference_Phone" == Build.BOARD
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HOST.startsWith("Build")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk" == Build.PRODUCT)

        // The emulator check switches only the fourth argument, between 1 and 0; all the other
        // arguments are fixed.
        j_2(2, 0, 86400, if (debugOnEmulator) 1 else 0, false, -1, 3, 0)
    }
    private val strategyHolder = h_2(strategy.value.also { m_2.g(it) })
    /**
     * Shares the same strategy instance as strategyHolder.
     */
    private val subscribeOptions = l_2(strategy.value, c_2.g)
    private var lastMessage: Message? = null

    private var started = false

    /**
     * started is reset only before the delayed retry after a failed subscribe, so this otherwise
     * subscribes at most once per instance. Later calls only log.
     */
    fun start() {
        if (debug) Log.i(TAG, "start")
        if (!started) {
            started = true

            // Register the status callback, then subscribe the message listener with the subscribe options.
            val client = messagesClient as k_2
            m_2.g(statusCallback)
            val statusHolder = client.h(statusCallback)
            client.g(statusHolder, l4.e_2(statusHolder), o_2(statusHolder))

            m_2.g(messageListener)
            m_2.g(subscribeOptions)
            m_2.a(
                "Strategy.setBackgroundScanMode() is only supported by background subscribe (the version which takes a PendingIntent).",
                subscribeOptions.a.h == 0
            )
            val listenerHolder = client.h(messageListener)
            val emptyHolder = client.h(null)
            val registration = r(client, emptyHolder, listenerHolder)
            // Only the error path of this subscribe is handled here, in the block that follows.
            client.g(listenerHolder, n_2(client, listenerHolder, registration, subscribeOptions), t(listenerHolder))
                .r {
                    if (debug) Log.i(TAG, "Couldn't scan, error: ${it.message}")

                    // Only an UnsupportedOperationException or an opt-in failure enters the
                    // branches below. Any other error, such as an ApiException with another status
                    // code, goes straight to the stop report.
                    if (it is UnsupportedOperationException || it is ApiException && it.statusCode == NearbyMessagesStatusCodes.APP_NOT_OPTED_IN) {
                        // ResolvableApiException must be tested before ApiException because it is
                        // a subclass of it. Reversing the order would send resolvable errors to
                        // the retry.
                        when (it) {
                            is ResolvableApiException -> {
                                if (debug) Log.i(TAG, "Resolution required")
                                // The listener owns launching the PendingIntent, and started stays
                                // true here, so a later start() call only logs.
                                listener.onResolutionRequired(it.resolution)
                            }
                            is ApiException -> {
                                if (debug) Log.i(TAG, "Already resolved?")
                                // Posts to the main looper whatever thread ran the error block.
                                // started must be cleared first, or start() would only log. Each
                                // new plain opt-in ApiException schedules another retry 10 s
                                // later.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    started = false
                                    start()
                                }, 10_000)
                            }
                            else -> if (debug) Log.i(TAG, "Not opted in")
                        }
                    }

                    // Runs for every error, including after a resolution request or a scheduled
                    // retry.
                    listener.onScanStopped()
                    isScanning = false
                }
        }
    }
}
