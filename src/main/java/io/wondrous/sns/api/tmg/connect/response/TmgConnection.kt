/*
 * A single connection entry that holds only its type string from JSON.
 */
package io.wondrous.sns.api.tmg.connect.response

import com.google.gson.annotations.SerializedName

data class TmgConnection(
    @SerializedName("type")
    val type: String
)
