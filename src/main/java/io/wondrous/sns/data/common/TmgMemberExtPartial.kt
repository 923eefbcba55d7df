/*
 * Holds one member's profile as an immutable value, with more fields than TmgMemberPartial:
 * display name, height, birth date, about texts, lifestyle answers, relations and orientation.
 * Only userId, network and isOfficial are required. Every other field is nullable, so a value the
 * source left out stays null instead of taking a default. As a data class, its equality and copy()
 * cover all the listed fields.
 */
package io.wondrous.sns.data.common

import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto
import io.wondrous.sns.api.tmg.profile.model.TmgRelations
import io.wondrous.sns.api.tmg.profile.model.TmgVerificationBadge
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.SearchGender
import io.wondrous.sns.data.model.userids.TmgUserId
import java.util.Locale

/**
 * List fields such as bodyTypes and interests can be either null or empty, and the two cases stay
 * distinct.
 */
data class TmgMemberExtPartial(
    @TmgUserId
    val userId: String,
    val network: String,
    val firstName: String?,
    val lastName: String?,
    val displayName: String?,
    val age: Int?,
    val height: Int?,
    val birthDate: Long?,
    val gender: Gender?,
    val searchGender: SearchGender?,
    val about: String?,
    val liveAbout: String?,
    val interestedIn: String?,
    val location: TmgLocation?,
    val profilePhotos: List<TmgProfilePhoto>?,
    val verificationBadges: List<TmgVerificationBadge>?,
    val showLocation: Boolean?,
    val languages: List<Locale>?,
    val lastSeen: Long?,
    val isOfficial: Boolean,
    val covidVaccinationStatus: String?,
    val religion: String?,
    val hasChildren: String?,
    val smoker: String?,
    val education: String?,
    val bodyTypes: List<String>?,
    val ethnicity: List<String>?,
    val lookingFor: List<String>?,
    val interests: List<String>?,
    val relations: TmgRelations?,
    val orientation: String?
)
