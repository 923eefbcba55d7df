/*
 * Turns an event name and JSON payload into flat query parameters and sends them as one GET
 * request. trackEvent drops events not in trackedEvents and parses the JSON on the caller's
 * thread. It then starts an IO coroutine that calls splunkEvent to build device, player, runtime,
 * content and ad fields. The request goes out through one lazily built Retrofit API shared by
 * every instance.
 */
package de.renmezo.oasisplayer.tracking.playerfeedback

import android.content.Context
import android.os.Build
import java.util.Locale
import de.renmezo.oasisplayer.json.json
import de.renmezo.oasisplayer.network.NetworkClient
import de.renmezo.oasisplayer.tracking.coral.TrackerInterface
import de.renmezo.oasisplayer.tracking.model.TrackingEventName
import de.renmezo.oasisplayer.utils.Logger
import de.renmezo.oasisplayer.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

class PlayerFeedbackTracker(
    private val context: Context,
    private val baseUrl: String,
    private val clientName: String?
) : TrackerInterface {

    companion object {
        /**
         * Built on first use and shared by all trackers, so every instance uses the same OkHttp
         * client.
         */
        private val trackingApi: TrackingApi by lazy {
            Retrofit.Builder()
                .client(NetworkClient.okHttpClient)
                .baseUrl("https://player-feedback.example/pf/")
                .build()
                .create(TrackingApi::class.java)
        }
    }

    interface TrackingApi {
        @GET
        fun send(
            @Url url: String,
            @QueryMap requestMap: Map<String, String>
        ): Call<ResponseBody>
    }

    private suspend fun splunkEvent(
        name: TrackingEventName,
        map: Map<String, Any?>
    ): Map<String, String> {
        // A LinkedHashMap keeps the query parameters in insertion order. Fixed fields come first,
        // then optional ones, and a missing key adds no parameter.
        val params = LinkedHashMap<String, String>()
        params["eventName"] = name.eventName
        clientName?.let { params["clientName"] = it }
        params["technologyType"] = "oasis-android"
        params["deviceModel"] = Utils.getDeviceModelName(context)
        params["deviceOsVersion"] = "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})"
        params["playerVersion"] = "16.5.0"

        (map["runtime"] as? Map<*, *>)?.let { runtime ->
            runtime["lifecycleId"]?.let { params["lifecycleId"] = it.toString() }
            runtime["contentDeliveryNetwork"]?.let { params["contentDeliveryNetwork"] = it.toString() }
            runtime["lifecycleAbortReason"]?.let { params["lifecycleAbortReason"] = it.toString() }
            (runtime["position"] as? Double)?.let {
                // Locale.ROOT keeps the decimal separator a dot whatever the device locale, e.g.
                // 3.14159 becomes "3.14"; a position that is not a Double is skipped.
                params["position"] = "%.2f".format(Locale.ROOT, it)
            }
            (runtime["isInFullscreen"] as? Boolean)?.let {
                params["isInFullscreen"] = if (it) "true" else "false"
            }
            // The runtime errorCode is sent under the key "error".
            runtime["errorCode"]?.let { params["error"] = it.toString() }
        }

        (map["content"] as? Map<*, *>)?.let { content ->
            content["id"]?.toString()?.let { id ->
                params["id"] = id
                // The content id is sent under both "id" and "contentId".
                params["contentId"] = id
            }
            content["contentType"]?.let { params["contentType"] = it.toString() }
            content["vasLifecycleId"]?.let { params["vasLifecycleId"] = it.toString() }
        }

        (map["ad"] as? Map<*, *>)?.let { ad ->
            ad["id"]?.let { params["adId"] = it.toString() }
            ad["vmapUrl"]?.let { params["adURL"] = it.toString() }
            ad["positionIndex"]?.let { params["adPositionIndex"] = it.toString() }
            ad["rollName"]?.let { params["adRollName"] = it.toString() }
        }
        return params
    }

    override fun trackEvent(eventName: String, payloadJson: String) {
        val name = TrackingEventName.values().find { it.eventName == eventName }
        // Names that match no TrackingEventName, or are not in trackedEvents, return before any
        // JSON parsing.
        if (name == null || name !in trackedEvents) return

        // Parsed on the calling thread, so malformed JSON throws to the caller instead of inside
        // the coroutine.
        // JSON values become plain values (maps, strings, numbers, booleans), which is what
        // splunkEvent reads.
        val map: Map<String, Any?> = json.decodeFromString<Map<String, JsonElement?>>(payloadJson)
            .mapValues { it.value?.toPlainValue() }
        GlobalScope.launch(Dispatchers.IO) {
            val payload = splunkEvent(name, map)
            // The request runs synchronously on the IO thread via execute, so the catch below sees
            // network failures.
            val call: Call<ResponseBody> = trackingApi.send(baseUrl, payload)
            try {
                val response = call.execute()
                Logger.debug("Tracking event sent, response code: ${response.code()} ${response.message()}")
            } catch (e: Throwable) {
                // Failures are logged only when the call was not cancelled; either way, the debug
                // line below still runs.
                if (!call.isCanceled) Logger.error(e, "Tracking event send failed")
            }

            Logger.debug("sendTrackingEvent($baseUrl, $payload)")
        }
    }

    /**
     * Unquoted primitives try boolean first, then double, so every JSON number arrives as a
     * Double. That is why position is cast to Double and why an adPositionIndex of 5 is sent as
     * "5.0".
     */
    private fun JsonElement.toPlainValue(): Any? = when (this) {
        is JsonNull -> null
        is JsonObject -> mapValues { it.value.toPlainValue() }
        is JsonArray -> map { it.toPlainValue() }
        is JsonPrimitive -> if (isString) content else booleanOrNull ?: doubleOrNull ?: content
    }
}
