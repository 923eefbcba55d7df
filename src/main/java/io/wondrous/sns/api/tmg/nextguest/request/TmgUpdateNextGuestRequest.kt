/*
 * Request body with nullable round time and repeat settings, but no broadcast ID.
 */
package io.wondrous.sns.api.tmg.nextguest.request

import com.google.gson.annotations.SerializedName

data class TmgUpdateNextGuestRequest(
        @SerializedName("roundTime") val roundTime: Int?,
        @SerializedName("allowRepeats") val allowRepeats: String?
)
