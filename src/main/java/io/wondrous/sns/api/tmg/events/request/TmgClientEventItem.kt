/*
 * Describes one client event as Gson writes it; only uuid can be read from Kotlin, and the
 * response's error items also carry a uuid.
 */
package io.wondrous.sns.api.tmg.events.request

import com.google.gson.annotations.SerializedName

data class TmgClientEventItem(
    @SerializedName("event") private val schemaName: String,
    @SerializedName("version") private val schemaVersion: Int,
    @SerializedName("timestamp") private val timestampMillis: Long,
    @SerializedName("uuid") val uuid: String,
    @SerializedName("body") private val body: Any?
)
