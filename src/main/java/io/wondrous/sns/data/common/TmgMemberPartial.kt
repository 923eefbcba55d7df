/*
 * Carries a smaller member profile than TmgMemberExtPartial: identity, names, age, gender,
 * location, photos, badges, languages and last-seen time. userId, network and isOfficial must be
 * set, and the rest stay null when unknown.
 */
package io.wondrous.sns.data.common

import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto
import io.wondrous.sns.api.tmg.profile.model.TmgVerificationBadge
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.SearchGender
import io.wondrous.sns.data.model.userids.TmgUserId
import java.util.Locale

data class TmgMemberPartial(
    @TmgUserId
    val userId: String,
    val network: String,
    val firstName: String?,
    val lastName: String?,
    val age: Int?,
    val gender: Gender?,
    val searchGender: SearchGender?,
    val location: TmgLocation?,
    val profilePhotos: List<TmgProfilePhoto>?,
    val verificationBadges: List<TmgVerificationBadge>?,
    val languages: List<Locale>?,
    val lastSeen: Long?,
    val isOfficial: Boolean
)
