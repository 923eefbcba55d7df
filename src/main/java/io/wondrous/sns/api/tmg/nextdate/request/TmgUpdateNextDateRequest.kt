/*
 * Same filter, gender, round-time and blind-date fields as TmgStartNextDateRequest, minus the
 * broadcast ID.
 */
package io.wondrous.sns.api.tmg.nextdate.request

import com.google.gson.annotations.SerializedName

/**
 * Only gender and roundTime accept null here.
 */
data class TmgUpdateNextDateRequest(
    @SerializedName("ageFilterEnabled") private val ageFilterEnabled: Boolean,
    @SerializedName("locationFilterEnabled") private val locationFilterEnabled: Boolean,
    @SerializedName("gender") private val gender: String?,
    @SerializedName("roundTime") private val roundTime: Int?,
    @SerializedName("blindDateModeEnabled") private val blindDateModeEnabled: Boolean,
)
