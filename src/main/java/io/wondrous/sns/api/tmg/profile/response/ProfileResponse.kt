package io.wondrous.sns.api.tmg.profile.response

import androidx.annotation.Keep

import ge.b_2

import io.wondrous.sns.api.tmg.economy.model.TmgCurrencyBalance
import io.wondrous.sns.api.tmg.levels.model.TmgUserLevelProfileResponse
import io.wondrous.sns.api.tmg.profile.model.TmgBadge
import io.wondrous.sns.api.tmg.profile.model.TmgCounters
import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgPrivacySettings
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto
import io.wondrous.sns.api.tmg.profile.model.TmgRelations
import io.wondrous.sns.api.tmg.profile.model.TmgUserBroadcastDetails
import io.wondrous.sns.api.tmg.profile.model.TmgVerificationBadge
import io.wondrous.sns.api.tmg.socialmedia.model.SocialMediaResponse

import kotlin.jvm.JvmField

@Keep
internal class ProfileResponse(
    @b_2("id") val userId: String,
    @b_2("network") val network: String,
    @b_2("lastSeen") val lastSeen: Long? = null,
    @b_2("firstName") val firstName: String? = null,
    @b_2("displayName") val displayName: String? = null,
    @b_2("lastName") val lastName: String? = null,
    @b_2("age") val age: Int? = null,
    @b_2("birthDate") val birthDate: Long? = null,
    @b_2("gender") val gender: String? = null,
    @b_2("searchGender") val searchGender: String? = null,
    @b_2("images") val profileImages: List<TmgProfilePhoto>? = null,
    @b_2("location") val location: TmgLocation? = null,
    @b_2("about") val about: String? = null,
    @b_2("liveAbout") val liveAbout: String? = null,
    @b_2("interests") val interests: List<String>? = null,
    @b_2("badges") val badges: List<TmgBadge>? = null,
    @b_2("counters") @JvmField val counters: TmgCounters? = null,
    @b_2("relations") val relations: TmgRelations? = null,
    @b_2("broadcast") val broadcastDetails: TmgUserBroadcastDetails? = null,
    @b_2("balance") @JvmField val balance: TmgCurrencyBalance? = null,
    @b_2("level") @JvmField val level: TmgUserLevelProfileResponse? = null,
    @b_2("verificationBadges") val verificationBadges: List<TmgVerificationBadge>? = null,
    @b_2("ethnicity") val ethnicity: List<String>? = null,
    @b_2("bodyType") val bodyTypes: List<String>? = null,
    @b_2("lookingFor") val lookingFor: List<String>? = null,
    @b_2("interestedIn") val interestedIn: String? = null,
    @b_2("relationshipStatus") val relationshipStatus: String? = null,
    @b_2("height") val height: Int? = null,
    @b_2("religion") val religion: String? = null,
    @b_2("hasChildren") val hasChildren: String? = null,
    @b_2("education") val education: String? = null,
    @b_2("smoker") val smoker: String? = null,
    @b_2("meetPreference") val meetPreference: String? = null,
    @b_2("covidVaccineStatus") val covidVaccinationStatus: String? = null,
    @b_2("socials") @JvmField val socialMediaResponse: SocialMediaResponse? = null,
    @b_2("isOfficial") val isOfficial: Boolean? = null,
    @b_2("privacySettings") val privacySettings: TmgPrivacySettings? = null,
    @b_2("languages") val languages: List<String>? = null,
    @b_2("orientation") val orientation: String? = null,
    @b_2("online") val online: Long? = null
) {

    companion object {
        @JvmField
        val EMPTY_RESPONSE =
            ProfileResponse("EMPTY", "EMPTY")
    }
}
