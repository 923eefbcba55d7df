/*
 * A Gson-mapped broadcast result with the broadcaster's details, read from JSON key userDetails,
 * and objectId.
 */
package io.wondrous.sns.api.tmg.metadata.response

import com.google.gson.annotations.SerializedName

data class TmgBroadcastMeta(

    @SerializedName("userDetails")
    val user: TmgBroadcastUserMeta,

    @SerializedName("objectId")
    val objectId: String
)
