package io.wondrous.sns.api.tmg.streamhistory.response

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

/**
 * A user who became a fan during the stream, as listed by the new-fans page.
 */
data class TmgNewFan(
    @SerializedName("id") val networkUserId: String,
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("lastName") val lastName: String?,
    @SerializedName("images") val images: List<TmgProfilePhoto> = emptyList(),
    @SerializedName("location") val location: TmgLocation? = null
)
