/*
 * Gson payload holding one required user network ID, keyed "userNetworkId".
 */
package io.wondrous.sns.api.tmg.nextdate.request

import com.google.gson.annotations.SerializedName

data class TmgAcceptDateNextDateRequest(
    @SerializedName("userNetworkId") private val userNetworkId: String
)
