/*
 * Gson-mapped profile photo with nullable square and large strings and an optional id.
 */
package io.wondrous.sns.api.tmg.profile.model

import com.google.gson.annotations.SerializedName

data class TmgProfilePhoto(
    @SerializedName("square") val square: String?,
    @SerializedName("large") val large: String?,
    @SerializedName("id") val id: String? = null
)
