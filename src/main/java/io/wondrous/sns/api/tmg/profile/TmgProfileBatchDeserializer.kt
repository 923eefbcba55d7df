/*
 * Gson deserializer that turns one element of a batch profile reply into a TmgBatchProfile. It
 * keeps the element's status and parses its body only when that status is 200. Every other case
 * pairs a status with ProfileResponse.EMPTY_RESPONSE.
 */
package io.wondrous.sns.api.tmg.profile

import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import io.wondrous.sns.api.tmg.profile.response.ProfileResponse
import io.wondrous.sns.api.tmg.profile.response.TmgBatchProfile
import java.lang.reflect.Type
import java.net.HttpURLConnection

internal class TmgProfileBatchDeserializer : JsonDeserializer<TmgBatchProfile> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TmgBatchProfile {
        // Non-object elements, including JSON null, become a 404 with the empty profile.
        if (json is JsonNull || json !is JsonObject) {
            return TmgBatchProfile(404, ProfileResponse.EMPTY_RESPONSE)
        }

        // A missing, non-primitive or non-numeric status also falls back to 404; a numeric status
        // such as 200.0 truncates to 200.
        val status = (json.asJsonObject.get("status") as? JsonPrimitive)
            ?.takeIf { it.isNumber }
            ?.asNumber
            ?.toInt()
            ?: return TmgBatchProfile(404, ProfileResponse.EMPTY_RESPONSE)
        if (status != HttpURLConnection.HTTP_OK) {
            return TmgBatchProfile(status, ProfileResponse.EMPTY_RESPONSE)
        }

        val profile = context.deserialize<ProfileResponse>(json.asJsonObject.get("body"), ProfileResponse::class.java)
        return TmgBatchProfile(status, profile)
    }
}
