/*
 * Session response as sent by the middleware, with the token key spelled miratoken in lower case
 * and expiresAt converted to a Date by UnixTimestampDeserializer; data stays untyped.
 */
package de.renmezo.mira_core.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
data class MiraSessionResponseJson(
        @JsonProperty("sid") val sid: String,
        @JsonProperty("userId") val userId: String,
        @JsonProperty("miratoken") val miratoken: String,
        @JsonProperty("expiresAt") @JsonDeserialize(using = UnixTimestampDeserializer::class) val expiresAt: Date,
        @JsonProperty("data") val data: Any
)
