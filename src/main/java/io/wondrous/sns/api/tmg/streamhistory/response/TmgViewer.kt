package io.wondrous.sns.api.tmg.streamhistory.response

import ge.b_2
import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

/**
 * Only networkUserId and the names lack defaults; images default empty, location null.
 */
data class TmgViewer(
    @b_2("id") val networkUserId: String,
    @b_2("firstName") val firstName: String?,
    @b_2("lastName") val lastName: String?,
    @b_2("images") val images: List<TmgProfilePhoto> = emptyList(),
    @b_2("location") val location: TmgLocation? = null
)
