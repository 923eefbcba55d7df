package io.wondrous.sns.api.tmg.profile.request

import com.google.gson.annotations.SerializedName

/**
 * The account's contact details; a null one is left as it is.
 */
data class TmgAccountUpdateRequest(
    @SerializedName("hideContactInfo") val hideContactInfo: Boolean,
    @SerializedName("email") val email: String?,
    @SerializedName("phone") val phone: String?
)
