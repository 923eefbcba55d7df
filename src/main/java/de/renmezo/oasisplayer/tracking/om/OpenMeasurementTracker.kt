/*
 * Reports video ad viewability to the Open Measurement SDK from player events given as event names
 * with JSON payloads. track starts a coroutine on the main dispatcher for each event, and
 * trackHelper parses the payload and waits for the OM JavaScript that the constructor began
 * downloading. The first event that finds the script creates a native ad session, and any ad view
 * registrations queued by setAdView then run on it. Later events become AdEvents or MediaEvents
 * calls on the same session until a completion or error ends it. The session field is null again
 * after that, so the next event builds a fresh session.
 */
package de.renmezo.oasisplayer.tracking.om

import android.content.Context
import android.view.View

import com.iab.omid.library.prosiebensat1digitalde.Omid
import com.iab.omid.library.prosiebensat1digitalde.adsession.AdEvents
import com.iab.omid.library.prosiebensat1digitalde.adsession.AdSession
import com.iab.omid.library.prosiebensat1digitalde.adsession.AdSessionConfiguration
import com.iab.omid.library.prosiebensat1digitalde.adsession.AdSessionContext
import com.iab.omid.library.prosiebensat1digitalde.adsession.CreativeType
import com.iab.omid.library.prosiebensat1digitalde.adsession.ErrorType
import com.iab.omid.library.prosiebensat1digitalde.adsession.ImpressionType
import com.iab.omid.library.prosiebensat1digitalde.adsession.Owner
import com.iab.omid.library.prosiebensat1digitalde.adsession.Partner
import com.iab.omid.library.prosiebensat1digitalde.adsession.VerificationScriptResource
import com.iab.omid.library.prosiebensat1digitalde.adsession.media.InteractionType
import com.iab.omid.library.prosiebensat1digitalde.adsession.media.MediaEvents
import com.iab.omid.library.prosiebensat1digitalde.adsession.media.PlayerState
import com.iab.omid.library.prosiebensat1digitalde.adsession.media.Position
import com.iab.omid.library.prosiebensat1digitalde.adsession.media.VastProperties

import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisjsbridge.PayloadObject
import de.renmezo.oasisplayer.ad.AdRollType
import de.renmezo.oasisplayer.ad.AdVerification
import de.renmezo.oasisplayer.ad.AdViewabilityInfo
import de.renmezo.oasisplayer.ad.AdViewabilityInfo.Error
import de.renmezo.oasisplayer.ad.ViewabilityEvent
import de.renmezo.oasisplayer.ad.ViewabilityProvider
import de.renmezo.oasisplayer.config.model.OpenMeasurementConfiguration
import de.renmezo.oasisplayer.network.NetworkClient
import de.renmezo.oasisplayer.utils.Logger

import java.lang.ref.WeakReference
import java.net.URL

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Creating an instance activates the OM SDK if no earlier instance has done so, and starts the
 * script download at once, before any event arrives.
 */
class OpenMeasurementTracker(context: Context,
                             configuration: OpenMeasurementConfiguration,
                             appVersion: String?) : ViewabilityProvider, CoroutineScope {

    /**
     * Holds the session and the two event objects created for it, which must all belong to the
     * same session.
     */
    private class SessionData(
        val adSession: AdSession,
        val adEvents: AdEvents,
        val mediaEvents: MediaEvents
    ) {
        /**
         * Lets AD_PLAYING send resume only after a pause, so the first playing event of an ad
         * sends nothing.
         */
        var paused = false
    }

    companion object {

        /**
         * Lives in the companion, so it is shared by every tracker in the process and later
         * instances skip Omid.activate.
         */
        private var sdkActivated = false

    }

    /**
     * With a SupervisorJob, one failed event coroutine does not cancel the download or other
     * events. Cancelling job stops all of them.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Null until an event creates a session, and null again after endSession or a failed creation.
     */
    private var session: SessionData? = null
    internal val job = SupervisorJob()

    /**
     * Falls back to a placeholder version string when the app gives none.
     */
    private val partner = Partner.createPartner(configuration.partnerName, appVersion ?: "<unknown_version>")
    /**
     * Yields null when the URL is missing, cannot be parsed or gets a non-success response. A
     * network exception is rethrown by await instead.
     */
    private val jsCodeDeferred: Deferred<String?>
    private val httpClient: OkHttpClient = NetworkClient.okHttpClient
    /**
     * Actions waiting for the next session. They run once, in order, on that session and are then
     * cleared.
     */
    private val pendingSessionActions = mutableListOf<suspend (SessionData) -> Unit>()

    init {
        if (!sdkActivated) {
            Omid.activate(context)
            sdkActivated = true
        }

        // async starts the download right away. The blocking OkHttp call is moved to the IO
        // dispatcher so the main thread is not held.
        jsCodeDeferred = async {
            val sdkUrlString = configuration.omSdkJsUrl
            if (sdkUrlString == null) {
                Logger.warn("WARNING: no omSdkJsUrl found in the configuration!")
                null
            } else {
                // Returns null for strings that are not valid http or https URLs, which leads to
                // the warning branch below.
                val sdkUrl = sdkUrlString.toHttpUrlOrNull()
                if (sdkUrl != null) {
                    val request = Request.Builder()
                        .url(sdkUrl)
                        .build()
                    withContext(Dispatchers.IO) {
                        // use closes the response after the body has been read to a string.
                        httpClient.newCall(request).execute().use { response ->
                            if (response.isSuccessful) {
                                response.body?.string()
                            } else {
                                Logger.warn("Could not fetch JS code: $response")
                                null
                            }
                        }
                    }
                } else {
                    Logger.warn("Cannot parse OM JS URL: $sdkUrlString")
                    null
                }
            }
        }
    }

    /**
     * Builds and starts a session for the given script and verifications. Returns null, without
     * throwing, when a session already exists or any SDK call fails.
     */
    private fun createSessionData(jsCode: String, adVerifications: List<AdVerification>): SessionData? {
        if (session != null) {
            Logger.warn("Cannot start OpenMeasurement tracker session: there is already a session running!")
            return null
        }
        return try {
            // The vendor-specific form needs both a vendor key and parameters. If either is
            // missing, the plain form is used and any vendor key is dropped.
            val list = adVerifications.map { verification ->
                val vendorKey = verification.vendorKey
                val params = verification.params
                if (vendorKey != null && params != null) {
                    VerificationScriptResource.createVerificationScriptResourceWithParameters(vendorKey, verification.url, params)
                }
                else {
                    VerificationScriptResource.createVerificationScriptResourceWithoutParameters(verification.url)
                }
            }

            // Native context carrying the downloaded script and the verification resources. The
            // last two optional arguments are null.
            val context = AdSessionContext.createNativeAdSessionContext(partner, jsCode, list, null, null)

            // Video creative counted on viewable impression, with both impression and media events
            // owned by native code.
            val adSession = AdSession.createAdSession(AdSessionConfiguration.createAdSessionConfiguration(CreativeType.VIDEO,
                                                                                                          ImpressionType.VIEWABLE,
                                                                                                          Owner.NATIVE,
                                                                                                          Owner.NATIVE,
                                                                                                          false),
                                                      context)

            // Both event objects are created before start, as the OM SDK requires for media
            // events.
            val adEvents = AdEvents.createAdEvents(adSession)
            val mediaEvents = MediaEvents.createMediaEvents(adSession)
            adSession.start()
            SessionData(adSession, adEvents, mediaEvents)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Turns one player event into OM calls, creating the session first when none exists. Missing
     * payload fields throw JsonPayloadError, which track handles.
     */
    private suspend fun trackHelper(eventName: String, payload: JsonObjectWrapper) {
        // An unparseable payload or an unknown event name returns quietly, before the script is
        // ever awaited.
        val payloadObject = PayloadObject.fromJsonString(payload.jsonString) ?: return
        val omEvent = ViewabilityEvent.values().find { it.eventName == eventName } ?: return
        // These lazy values are parsed only by the branches that read them, so other events do not
        // need these fields.
        val duration by lazy { payloadObject.getDouble("duration")?.toFloat() }
        val isMuted by lazy { payloadObject.getBoolean("isMuted") }
        val payloadVolume by lazy { payloadObject.getDouble("volume")?.toFloat() }
        // Volume is reported as either 0 or 1. For example, muted gives 0, volume 0.0 gives 0,
        // volume 0.4 gives 1.0, and no volume with no mute flag also gives 1.0.
        val volume = if (isMuted == true || payloadVolume == 0.0f) {
            0.0f
        }
        else {
            1.0f
        }

        // Evaluated only when a session is created, when position is needed for AD_LOADED, or on
        // AD_ERROR. Any missing required node throws here.
        val adUnitInfo by lazy {
            // Without a cursor the ad is treated as pod 0 of a preroll.
            val adCursor = payloadObject.getObject("adCursor")
                ?: PayloadObject.fromMap(
                    mapOf("adScheduleTimeOffset" to "start", "adPodIndex" to 0))

            // adScheduleTimeOffset wins over vmapTimeOffset. Every other value, including a time
            // such as "00:00:10" or no value at all, counts as midroll.
            val adRollType = when (adCursor.getString("adScheduleTimeOffset") ?:
                                   adCursor.getString("vmapTimeOffset")) {
                "start" -> AdRollType.Preroll
                "end" -> AdRollType.Postroll
                else -> AdRollType.Midroll
            }

            val podIndex = adCursor.getInt("adPodIndex")
                ?: throw Error.JsonPayloadError("adPodIndex", payloadObject)

            val vastObject = payloadObject.getObject("adResource", "vast")
                ?: throw Error.JsonPayloadError("vast", payloadObject)

            // The pod index picks which element of the VAST ad array describes the current ad.
            val adObject = vastObject.getObject("ad", podIndex)
                ?: throw Error.JsonPayloadError("ad array element at $podIndex", payloadObject)

            val adId = adObject.getString("\$id")
                ?: throw Error.JsonPayloadError("ad \$id", payloadObject)

            val adVerificationsArray = adObject.getArray("inline",
                                                         "adverifications",
                                                         "verification")
                ?: throw Error.JsonPayloadError("ad verifications", payloadObject)

            // Verification nodes without a javascriptresource value are skipped. A malformed URL
            // string makes URL throw, which aborts the whole parse.
            val adVerifications = (0 until adVerificationsArray.count)
                .mapNotNull { adVerificationsArray.getObject(it) }
                .mapNotNull { jsonObjectWrapper ->
                    val jsResourceUrl = jsonObjectWrapper
                        .getObject("javascriptresource")?.getString("value")
                        ?: return@mapNotNull null

                    val url = URL(jsResourceUrl)
                    // Pairs the vendor attribute with the text of its parameters node. Either may
                    // be null.
                    val (vendorKey, verificationParams) = jsonObjectWrapper.getString("\$vendor") to
                        jsonObjectWrapper.getObject("verificationparameters")?.getString("value")

                    if (vendorKey != null && verificationParams == null) {
                        Logger.warn("Verification node is missing child 'verificationParameters', which should be set if vendorKey attribute is set to allow for vendor specific verification parameters.")
                    }
                    AdVerification(url, vendorKey, verificationParams)
                }

            // Optional, and used only by AD_ERROR.
            val errorMessage = payloadObject.getObject("error")?.getString("message")
            AdViewabilityInfo(adId, podIndex, adRollType, adVerifications, errorMessage)
        }

        // Maps the roll type to the OM position used by the loaded event.
        val position by lazy {
            when (adUnitInfo.adRollType) {
                AdRollType.Preroll -> Position.PREROLL
                AdRollType.Midroll -> Position.MIDROLL
                AdRollType.Postroll -> Position.POSTROLL
            }
        }

        val sessionData = session ?: run {
            // Without the JS code no session can be created: the event is dropped
            val jsCode = try {
                // A null script is turned into an exception so that a null result and a failed
                // fetch are handled the same way: the event is dropped, since the fetch is not
                // repeated and no later event can create a session either.
                jsCodeDeferred.await() ?: throw Exception()
            } catch (e: Throwable) {
                Logger.warn("OM JS code not available, dropping event $eventName")
                return
            }
            // An event that waited while an earlier one created the session uses that session.
            session?.let { return@run it }
            // The session is assigned before the queued actions (ad view registrations) run. The
            // session is built with the verifications of whichever event arrives first.
            createSessionData(jsCode, adUnitInfo.adVerifications)
                .also { session = it }
                ?.also { sessionData ->
                    pendingSessionActions.forEach { it(sessionData) }
                    pendingSessionActions.clear()
                }
                ?: return
        }

        Logger.debug("Sending tracking event $eventName for viewability measurement...")

        // Event types not listed here fall through to the empty else and send nothing.
        when (omEvent) {
            ViewabilityEvent.AD_LOADED -> {
                // Non-skippable media with autoplay set to true, at the derived position.
                val vastProperties = VastProperties.createVastPropertiesForNonSkippableMedia(true, position)
                try {
                    session?.adEvents?.loaded(vastProperties)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            ViewabilityEvent.AD_IMPRESSION -> {
                sessionData.adEvents.impressionOccurred()
            }
            ViewabilityEvent.AD_VIDEO_START -> {
                // A payload without duration sends no start event.
                duration?.let { dur ->
                    sessionData.mediaEvents.start(dur, volume)
                }
            }
            ViewabilityEvent.AD_VIDEO_COMPLETE -> {
                sessionData.mediaEvents.complete()
                // Completion finishes the session, so the next ad's first event starts a new one.
                endSession()
            }
            ViewabilityEvent.AD_VIDEO_FIRST_QUARTILE -> {
                sessionData.mediaEvents.firstQuartile()
            }
            ViewabilityEvent.AD_VIDEO_MIDPOINT -> {
                sessionData.mediaEvents.midpoint()
            }
            ViewabilityEvent.AD_VIDEO_THIRD_QUARTILE -> {
                sessionData.mediaEvents.thirdQuartile()
            }
            ViewabilityEvent.AD_PLAYING -> {
                // Resume is sent only if a pause came first, and the flag is cleared so a second
                // playing event sends nothing.
                if (sessionData.paused) {
                    sessionData.mediaEvents.resume()
                    sessionData.paused = false
                }
            }
            ViewabilityEvent.AD_PAUSED -> {
                // The flag is set before the SDK call, so a following AD_PLAYING still resumes
                // even if pause throws.
                sessionData.paused = true
                sessionData.mediaEvents.pause()
            }
            ViewabilityEvent.AD_STALL_STARTED -> {
                sessionData.mediaEvents.bufferStart()
            }
            ViewabilityEvent.AD_STALL_ENDED -> {
                sessionData.mediaEvents.bufferFinish()
            }
            ViewabilityEvent.AD_VOLUME_CHANGE -> {
                sessionData.mediaEvents.volumeChange(volume)
            }
            ViewabilityEvent.AD_SKIPPED -> {
                sessionData.mediaEvents.skipped()
            }
            ViewabilityEvent.AD_ERROR -> {
                // Reports the payload's error message, or a fixed text when it has none, and then
                // ends the session.
                sessionData.adSession.error(ErrorType.VIDEO, adUnitInfo.errorMessage ?: "no message")
                endSession()
            }
            ViewabilityEvent.AD_SIZE_CHANGE -> {
                // A missing flag counts as not fullscreen.
                val isFullscreen = payloadObject.getBoolean("isFullscreen")
                val state =
                    if (isFullscreen == true) PlayerState.FULLSCREEN else PlayerState.NORMAL
                sessionData.mediaEvents.playerStateChange(state)
            }
            ViewabilityEvent.AD_CLICK_THROUGH -> {
                sessionData.mediaEvents.adUserInteraction(InteractionType.CLICK)
            }
            else -> {}
        }
    }

    /**
     * Does nothing when no session exists. Unlike setAdView, nothing is queued for a later
     * session.
     */
    fun addObstruction(view: View) {
        try {
            session?.adSession?.addFriendlyObstruction(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registers the view at once on a running session, or queues the registration for the next
     * session that is created.
     */
    fun setAdView(adView: View) {
        Logger.debug("Setting OM ad view...")
        session?.let {
            try {
                it.adSession.registerAdView(adView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } ?: run {
            // The queued action holds the view only weakly. If the view has been collected before
            // a session exists, no registration happens.
            val adViewWeakRef = WeakReference(adView)
            pendingSessionActions += { sessionData ->
                adViewWeakRef.get()?.let { adViewRef ->
                    try {
                        sessionData.adSession.registerAdView(adViewRef)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Finishes the SDK session and clears it. Queued actions are kept for the next session.
     */
    fun endSession() {
        session?.adSession?.finish()
        session = null
    }

    /**
     * Returns at once. Each event runs in its own coroutine, so events that arrive before the
     * script may wait side by side.
     */
    override fun track(eventName: String, payload: JsonObjectWrapper) {
        Logger.debug("Attempt to track event $eventName for viewability measurement...")
        launch {
            try {
                trackHelper(eventName, payload)
            } catch (e: Error.JsonPayloadError) {
                Logger.warn("Could not parse ViewabilityPayload (event: $eventName): $e")
                Logger.verbose("-> payload object: ${e.payloadObject.toJsonString()}")
            } catch (e: Throwable) {
                // Catches everything else, including a malformed verification URL or a failing SDK
                // call, so no exception leaves the coroutine.
                Logger.warn("OM tracker error: $e")
            }
        }
    }
}
