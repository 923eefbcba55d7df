/*
 * Gson-mapped element type of TmgStreamViewersResponse.viewers. It has the same fields as
 * TmgTopGifter except the diamond total.
 */
package io.wondrous.sns.api.tmg.streamhistory.response

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

/**
 * Either name may be null. When built from Kotlin, images defaults to empty and location to null.
 */
data class TmgViewer(
    @SerializedName("id") val networkUserId: String,
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("lastName") val lastName: String?,
    @SerializedName("images") val images: List<TmgProfilePhoto> = emptyList(),
    @SerializedName("location") val location: TmgLocation? = null
)
