/*
 * Gson model of one user warning whose snake_case JSON keys map to camelCase properties.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName

/**
 * Every field is non-null, and warningId is an Int.
 */
data class TmgUserWarning(
    @SerializedName("warning_id")
    val warningId: Int,

    @SerializedName("title")
    val title: String,

    @SerializedName("body")
    val body: String,

    @SerializedName("source")
    val source: String,

    @SerializedName("reference_id")
    val referenceId: String,

    @SerializedName("type")
    val type: String,
)
