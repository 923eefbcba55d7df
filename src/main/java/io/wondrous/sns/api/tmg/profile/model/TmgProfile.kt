/*
 * Describes a user profile read from and written to JSON by Gson, keyed by the serialized name on
 * each property. Only userId (the "id" key) and network have no Kotlin defaults; every other field
 * is optional.
 */
package io.wondrous.sns.api.tmg.profile.model

import com.google.gson.annotations.SerializedName

/**
 * profileImages is read from either the "profileImages" key or the alternate "images" key, but
 * Gson writes it back only as "profileImages".
 */
data class TmgProfile(
    @SerializedName("id") val userId: String,
    @SerializedName("network") val network: String,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("searchGender") val searchGender: String? = null,
    @SerializedName("age") val age: Int? = null,
    @SerializedName(value = "profileImages", alternate = ["images"]) val profileImages: List<TmgProfilePhoto>? = null,
    @SerializedName("location") val location: TmgLocation? = null,
    @SerializedName("relations") val relations: TmgRelations? = null,
    @SerializedName("broadcast") val broadcast: TmgUserBroadcastDetails? = null,
    @SerializedName("verificationBadges") val verificationBadges: List<TmgVerificationBadge>? = null,
    @SerializedName("meetPreference") val meetPreference: String? = null,
    @SerializedName("languages") val languages: List<String>? = null,
    @SerializedName("lastSeen") val lastSeen: Long? = null,
    @SerializedName("isOfficial") val isOfficial: Boolean? = false,
    @SerializedName("online") val online: Long? = null
) {
    /**
     * The empty companion lets extension functions be declared on TmgProfile itself.
     */
    companion object
}
