/*
 * Gson model of a user in date lists: an id from the JSON key id, plus optional name, photos, age,
 * location and gender.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

/**
 * networkUserId has no default, so no no-arg constructor exists; Gson's default reflection then
 * skips Kotlin defaults, and a missing images key leaves images null.
 */
data class TmgDateUser(
    @SerializedName("id") val networkUserId: String,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("images") val images: List<TmgProfilePhoto> = emptyList(),
    @SerializedName("age") val age: Int? = null,
    @SerializedName("location") val location: TmgLocation? = null,
    @SerializedName("gender") val gender: String? = null
)
