package io.wondrous.sns.api.tmg.streamhistory.response

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

/**
 * The serialized name "id" differs from networkUserId, and images defaults to an empty list.
 */
data class TmgHistoryTopGifter(
    @field:SerializedName(value = "id") val networkUserId: String,
    @field:SerializedName(value = "images") val images: List<TmgProfilePhoto> = emptyList()
)
