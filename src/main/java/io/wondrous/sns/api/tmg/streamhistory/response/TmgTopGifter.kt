/*
 * Gson-mapped stream top-gifter entry holding a network user id, optional first and last names,
 * the diamond total from "totalDiamonds", and optional photos and location.
 */
package io.wondrous.sns.api.tmg.streamhistory.response

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

/**
 * The JSON "id" key becomes networkUserId. Kotlin callers that omit them get an empty images list
 * and a null location.
 */
data class TmgTopGifter(
    @SerializedName("id") val networkUserId: String,
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("lastName") val lastName: String?,
    @SerializedName("totalDiamonds") val diamondsInStream: Int,
    @SerializedName("images") val images: List<TmgProfilePhoto> = emptyList(),
    @SerializedName("location") val location: TmgLocation? = null
)
