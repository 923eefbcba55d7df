/*
 * Gson model of one date night entry; the JSON key userInfo maps to user, and a missing isClaimed
 * reads false.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

data class TmgDateNightData constructor(
    @SerializedName("createdDate") val createdDate: Long,
    @SerializedName("isClaimed") val isClaimed: Boolean,
    @SerializedName("userInfo") val user: TmgDateUser
)
