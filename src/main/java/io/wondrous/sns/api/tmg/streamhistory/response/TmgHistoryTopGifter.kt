package io.wondrous.sns.api.tmg.streamhistory.response

import ge.b_2
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

/**
 * The b_2 name "id" differs from networkUserId, and images defaults to an empty list.
 */
data class TmgHistoryTopGifter(
    @field:b_2(value = "id") val networkUserId: String,
    @field:b_2(value = "images") val images: List<TmgProfilePhoto> = emptyList()
)
