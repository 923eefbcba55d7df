/*
 * Gson-mapped request body that names a broadcast, with optional round time and repeat settings.
 */
package io.wondrous.sns.api.tmg.nextguest.request

import com.google.gson.annotations.SerializedName

data class TmgStartNextGuestRequest(
        @SerializedName("broadcastId") val broadcastId: String,
        @SerializedName("roundTime") val roundTime: Int?,
        @SerializedName("allowRepeats") val allowRepeats: String?
)
