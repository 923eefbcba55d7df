package io.wondrous.sns.api.tmg.leaderboards.model

import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto
import io.wondrous.sns.api.tmg.profile.model.TmgRelations
import io.wondrous.sns.api.tmg.profile.model.TmgUserBroadcastDetails
import io.wondrous.sns.api.tmg.profile.model.TmgVerificationBadge
import json.JsonKey

/**
 * Only id is required. Absent fields fall back to defaults: images to an empty list but
 * verificationBadges to null, so callers must null-check the badges.
 */
data class TmgLeaderboardsUserDetails(
    @JsonKey("id") val id: String,
    @JsonKey("firstName") val firstName: String? = null,
    @JsonKey("lastName") val lastName: String? = null,
    @JsonKey("images") val images: List<TmgProfilePhoto> = emptyList(),
    @JsonKey("location") val location: TmgLocation? = null,
    @JsonKey("broadcast") val broadcast: TmgUserBroadcastDetails? = null,
    @JsonKey("relations") val relations: TmgRelations? = null,
    @JsonKey("verificationBadges") val verificationBadges: List<TmgVerificationBadge>? = null
)
