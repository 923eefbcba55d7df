/*
 * Gson payload carrying only a required broadcast ID, keyed "broadcastId".
 */
package io.wondrous.sns.api.tmg.nextdate.request

import com.google.gson.annotations.SerializedName

data class TmgBlurEndRequest(
    @SerializedName("broadcastId") private val broadcastId: String
)
