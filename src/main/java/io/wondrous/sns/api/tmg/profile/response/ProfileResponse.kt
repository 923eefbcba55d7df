/*
 * Maps the profile JSON returned by the server into one read-only object. Nested parts use the
 * profile model types for photos, location, badges, relations, broadcast details and verification
 * badges, and economy, level and social-media types from sibling packages. Only id and network are
 * required constructor arguments. Every other field is nullable and defaults to null, so readers
 * must handle absent values. The companion holds a shared placeholder instance whose id and
 * network are both EMPTY.
 */
package io.wondrous.sns.api.tmg.profile.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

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
class ProfileResponse(
    @SerializedName("id") val userId: String,
    @SerializedName("network") val network: String,
    @SerializedName("lastSeen") val lastSeen: Long? = null,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("age") val age: Int? = null,
    @SerializedName("birthDate") val birthDate: Long? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("searchGender") val searchGender: String? = null,
    @SerializedName("images") val profileImages: List<TmgProfilePhoto>? = null,
    @SerializedName("location") val location: TmgLocation? = null,
    @SerializedName("about") val about: String? = null,
    @SerializedName("liveAbout") val liveAbout: String? = null,
    @SerializedName("interests") val interests: List<String>? = null,
    @SerializedName("badges") val badges: List<TmgBadge>? = null,
    @SerializedName("counters") @JvmField val counters: TmgCounters? = null,
    @SerializedName("relations") val relations: TmgRelations? = null,
    @SerializedName("broadcast") val broadcastDetails: TmgUserBroadcastDetails? = null,
    @SerializedName("balance") @JvmField val balance: TmgCurrencyBalance? = null,
    @SerializedName("level") @JvmField val level: TmgUserLevelProfileResponse? = null,
    @SerializedName("verificationBadges") val verificationBadges: List<TmgVerificationBadge>? = null,
    @SerializedName("ethnicity") val ethnicity: List<String>? = null,
    @SerializedName("bodyType") val bodyTypes: List<String>? = null,
    @SerializedName("lookingFor") val lookingFor: List<String>? = null,
    @SerializedName("interestedIn") val interestedIn: String? = null,
    @SerializedName("relationshipStatus") val relationshipStatus: String? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("religion") val religion: String? = null,
    @SerializedName("hasChildren") val hasChildren: String? = null,
    @SerializedName("education") val education: String? = null,
    @SerializedName("smoker") val smoker: String? = null,
    @SerializedName("meetPreference") val meetPreference: String? = null,
    @SerializedName("covidVaccineStatus") val covidVaccinationStatus: String? = null,
    @SerializedName("socials") @JvmField val socialMediaResponse: SocialMediaResponse? = null,
    @SerializedName("isOfficial") val isOfficial: Boolean? = null,
    @SerializedName("privacySettings") val privacySettings: TmgPrivacySettings? = null,
    @SerializedName("languages") val languages: List<String>? = null,
    @SerializedName("orientation") val orientation: String? = null,
    @SerializedName("online") val online: Long? = null
) {

    companion object {
        /**
         * JvmField makes EMPTY_RESPONSE a static field on ProfileResponse for Java. It is one
         * shared instance with userId and network set to EMPTY and every other field null.
         */
        @JvmField
        val EMPTY_RESPONSE =
            ProfileResponse("EMPTY", "EMPTY")
    }
}
