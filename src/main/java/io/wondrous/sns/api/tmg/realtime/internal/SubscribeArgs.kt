/*
 * Gson payload for a subscribe call that names the channel under "channel".
 */
package io.wondrous.sns.api.tmg.realtime.internal

import com.google.gson.annotations.SerializedName

data class SubscribeArgs(
    @SerializedName("channel")
    private val channelName: String
)
