/*
 * Gson payload with a single required "partnerUserId" string field.
 */
package io.wondrous.sns.api.tmg.nextdate.request

import com.google.gson.annotations.SerializedName

data class TmgDateNightHandshakeRequest(
    @SerializedName("partnerUserId") private val partnerUserId: String
)
