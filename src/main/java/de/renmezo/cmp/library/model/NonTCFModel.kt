/*
 * Turns JSON message payloads into typed consent, init, step and topic events. Each companion
 * parser takes a raw string and returns null when the string is null or its top-level "data"
 * object is absent (the topic parser reads "topic" instead). The init and consents parsers share
 * InitView.from to map the "view" string onto an enum constant. The consents parser also builds a
 * map of ConsentData keyed by category slug. The parsers hold no state, so call order does not
 * matter.
 */
package de.renmezo.cmp.library.model

import android.util.Log
import kotlinx.serialization.json.JsonException
import org.json.JSONException
import org.json.JSONObject

class NonTCFModel {

    /**
     * name comes from optString, which gives a default string rather than null when the key is
     * missing.
     */
    data class StepEvent(val name: String?)

    companion object {

        const val TAG = "NonTCFModel"

        @Throws(JSONException::class)
        fun parseConsentsEventData(payload: String?): ConsentsEvent? {

            payload ?: run {
                Log.d(TAG, "ConsentsEvent payload is null. Returning")
                return null
            }

            return try {
                val json = JSONObject(payload)
                // A payload with no "data" object yields null rather than an event with empty
                // fields.
                val data = json.optJSONObject("data") ?: return null
                // A view string that matches no InitView type leaves the event's view as null.
                val initView = InitView.from(data.optString("view"))

                val consentsData = mutableMapOf<String, ConsentData>()
                // Consent entries sit in a second "data" array inside the outer "data" object, as
                // in {"data":{"view":"splash","data":[...]}}.
                val nonTCFData = data.getJSONArray("data")

                (0 until nonTCFData.length()).forEach {
                    val iData = nonTCFData.getJSONObject(it)
                    // get throws JSONException when a key is absent, while a value of the wrong
                    // type only becomes null through the safe cast.
                    val categorySlug = iData.get("categorySlug") as? String
                    val name = iData.get("name") as? String
                    val consent = iData.getJSONObject("consent").get("status") as? Boolean

                    // Entries missing a slug, name or boolean status are skipped
                    if (categorySlug != null && name != null && consent != null) {
                        // Keyed by slug, so a later entry with the same slug replaces an earlier
                        // one.
                        consentsData[categorySlug] = ConsentData(name = name, isEnabled = consent)
                    }
                }
                ConsentsEvent(initView, consentsData)
            } catch (e: JsonException) {
                Log.d(TAG, "CMPModel.ConsentsEvent JsonException : $e")
                null
            }
        }

        fun parseInitEventData(payload: String?): InitEvent? {
            payload ?: run {
                Log.d(TAG, "InitEvent payload is null. Returning")
                return null
            }

            return try {
                val json = JSONObject(payload)
                val data = json.optJSONObject("data") ?: return null
                val initView = InitView.from(data.optString("view"))
                // optString returns a default string instead of null when controllerId is missing.
                val controllerId = data.optString("controllerId")
                InitEvent(initView, controllerId)
            } catch (e: JSONException) {
                Log.d(TAG, "CMPModel.InitEvent JsonException : $e")
                null
            }
        }

        fun parseStepData(payload: String?): StepEvent? {

            payload ?: run {
                Log.d(TAG, "InitEvent payload is null. Returning")
                return null
            }

            return try {
                val json = JSONObject(payload)
                val data = json.optJSONObject("data") ?: return null
                StepEvent(data.optString("name"))
            } catch (e: JSONException) {
                Log.d(TAG, "CMPModel.InitEvent JsonException : $e")
                null
            }
        }

        @Throws(JSONException::class)
        fun parseTopic(payload: String?): CommonModel.Topic? {
            payload ?: run {
                Log.d(TAG, "Topic payload is null. Returning")
                return null
            }
            return try {
                val json = JSONObject(payload)
                val topic = json.optString("topic")
                CommonModel.Topic.from(topic)
            } catch (e: JsonException) {
                Log.d(TAG, "CMPModel.Topic JsonException : $e")
                null
            }
        }
    }

    data class ConsentData(val name: String, val isEnabled: Boolean)

    data class ConsentsEvent(val view: InitView?, val consents: Map<String, ConsentData>)

    data class InitEvent(val view: InitView?, val controllerId: String?)

    /**
     * from compares type exactly, so a value differing only in letter case gives null.
     */
    enum class InitView(val type: String) {
        Splash("splash"),

        Configuration("configuration"),

        None("none");


        companion object {
            fun from(value: String): InitView? {
                return values().firstOrNull { it.type == value }
            }
        }
    }
}
