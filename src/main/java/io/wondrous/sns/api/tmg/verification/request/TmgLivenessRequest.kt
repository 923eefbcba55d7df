/*
 * Gson request body pairing a provider name with FaceMapData, under the keys provider and data.
 */
package io.wondrous.sns.api.tmg.verification.request

import com.google.gson.annotations.SerializedName

import io.wondrous.sns.api.tmg.verification.model.FaceMapData

data class TmgLivenessRequest(
    @SerializedName("provider") private val provider: String,
    @SerializedName("data") private val data: FaceMapData
)
