/*
 * Carries a contestant's queue and round status for Gson, and every serialized key matches its
 * property name.
 */
package io.wondrous.sns.api.tmg.nextdate.model

import com.google.gson.annotations.SerializedName

/**
 * Only the two identifiers are non-null types, so the other fields may be missing from the
 * payload.
 */
data class TmgNextDateContestantInfo(
    @SerializedName("userNetworkId") val userNetworkId: String,
    @SerializedName("streamClientId") val streamClientId: String,
    @SerializedName("queueCount") val queueCount: Int?,
    @SerializedName("reason") val reason: String?,
    @SerializedName("currentRound") val currentRound: Int?,
    @SerializedName("datedRound") val datedRound: Int?
)
