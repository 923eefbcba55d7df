package io.wondrous.sns.api.tmg.streamhistory.response

import ge.b_2
import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

/**
 * Same shape as TmgViewer plus diamondsInStream, keyed "totalDiamonds"; images default empty,
 * location null.
 */
data class TmgTopGifter(
    @b_2("id") val networkUserId: String,
    @b_2("firstName") val firstName: String?,
    @b_2("lastName") val lastName: String?,
    @b_2("totalDiamonds") val diamondsInStream: Int,
    @b_2("images") val images: List<TmgProfilePhoto> = emptyList(),
    @b_2("location") val location: TmgLocation? = null
)
