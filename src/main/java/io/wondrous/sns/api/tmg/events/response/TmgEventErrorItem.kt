/*
 * Describes one rejected event: a message, any validation errors, and the uuid, schema name and
 * version, which may be null.
 */
package io.wondrous.sns.api.tmg.events.response

import com.google.gson.annotations.SerializedName

data class TmgEventErrorItem(
    @SerializedName("message") val message: String,
    @SerializedName("validationErrors") val errors: List<TmgEventValidationError> = emptyList(),
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("event") val schemaName: String? = null,
    @SerializedName("version") val schemaVersion: Int? = null
)
