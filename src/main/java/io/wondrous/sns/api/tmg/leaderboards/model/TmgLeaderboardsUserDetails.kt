/*
 * Describes the user shown in a leaderboard entry, reusing the profile model types for photos,
 * location, broadcast, relations and badges.
 */
package io.wondrous.sns.api.tmg.leaderboards.model

import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto
import io.wondrous.sns.api.tmg.profile.model.TmgRelations
import io.wondrous.sns.api.tmg.profile.model.TmgUserBroadcastDetails
import io.wondrous.sns.api.tmg.profile.model.TmgVerificationBadge
import com.google.gson.annotations.SerializedName

/**
 * When built in code only id must be given; images defaults to an empty list while every other
 * field defaults to null, and because verificationBadges is nullable unlike images, an absent
 * badge list and an empty one stay distinct.
 */
data class TmgLeaderboardsUserDetails(
    @SerializedName("id") val id: String,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("images") val images: List<TmgProfilePhoto> = emptyList(),
    @SerializedName("location") val location: TmgLocation? = null,
    @SerializedName("broadcast") val broadcast: TmgUserBroadcastDetails? = null,
    @SerializedName("relations") val relations: TmgRelations? = null,
    @SerializedName("verificationBadges") val verificationBadges: List<TmgVerificationBadge>? = null
)
