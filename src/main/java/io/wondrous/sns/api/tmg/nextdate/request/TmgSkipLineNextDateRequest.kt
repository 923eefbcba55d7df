/*
 * Gson payload carrying one required broadcast ID, keyed "broadcastId".
 */
package io.wondrous.sns.api.tmg.nextdate.request

import com.google.gson.annotations.SerializedName

data class TmgSkipLineNextDateRequest(
    @SerializedName("broadcastId") private val broadcastId: String
)
