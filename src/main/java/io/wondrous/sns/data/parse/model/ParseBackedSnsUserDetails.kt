/*
 * Presents a Parse user-details record as SnsUserDetails by reading details again on every
 * property access, so nothing is cached and each read sees the record's current values. Nested
 * maps such as profilePic and location are looked up by key, and the promotion flags compare one
 * promotion type against fixed strings. Stored badge data is translated into model values.
 * Equality and hash code depend on userId alone, and observeChanges fetches a fresh copy through
 * client.
 */
package io.wondrous.sns.data.parse.model

import io.reactivex.Single
import io.wondrous.sns.data.api.converter.genderFromApi
import io.wondrous.sns.data.model.BodyType
import io.wondrous.sns.data.model.DataSnsUser
import io.wondrous.sns.data.model.Ethnicity
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.LookingFor
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.SnsRelations
import io.wondrous.sns.data.model.SnsSocialNetwork
import io.wondrous.sns.data.model.SnsUser
import io.wondrous.sns.data.model.SnsUserBroadcastDetails
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.SnsVerificationBadge
import io.wondrous.sns.data.model.fullName

import java.util.Calendar

import io.wondrous.sns.api.parse.ParseApiClient
import io.wondrous.sns.api.parse.model.ParseSocialNetwork
import io.wondrous.sns.api.parse.model.ParseUserDetails
import io.wondrous.sns.data.parse.converters.ParseModelConverter

class ParseBackedSnsUserDetails(
    @JvmField val client: ParseApiClient,
    @JvmField val converter: ParseModelConverter,
    @JvmField val details: ParseUserDetails,
    @JvmField val userBroadcastDetails: SnsUserBroadcastDetails?
) : SnsUserDetails {

    override val userId: String
        get() = details.objectId

    /**
     * Returns the same value as userId, which is the record's objectId.
     */
    override val tmgUserId: String
        get() = userId

    override val firstName: String?
        get() = details.optString(KEY_FIRST_NAME)

    fun getLastName(): String? {
        return details.optString(KEY_LAST_NAME)
    }

    /**
     * The unchecked cast throws when the stored value is null or is not a ParseSocialNetwork. A
     * missing name inside it becomes an empty string.
     */
    override val socialNetwork: SnsSocialNetwork
        get() = SnsSocialNetwork((details.getValue(KEY_SOCIAL_NETWORK) as ParseSocialNetwork).getString(KEY_NAME).orEmpty())

    override val fullName: String?
        get() {
            return fullName(firstName, getLastName())
        }

    override val displayName: String?
        get() = details.optString(KEY_DISPLAY_NAME)

    /**
     * Returns null when there is no profilePic map or no square entry. A non-string value in that
     * entry makes the cast throw.
     */
    override val avatarUrl: String? get() {
        val map = details.getMap<Any>(KEY_PROFILE_PIC)
        return map?.get(KEY_SQUARE) as String?
    }

    /**
     * Follows the same rules as avatarUrl, but reads the large entry.
     */
    override val profileUrl: String? get() {
        val map = details.getMap<Any>(KEY_PROFILE_PIC)
        return map?.get(KEY_LARGE) as String?
    }

    /**
     * city, country and state each read one key of the location map and share its rules: a missing
     * map or key gives null, and a non-string value makes the cast throw.
     */
    override val city: String? get() {
        val map = details.getMap<Any>(KEY_LOCATION)
        return map?.get(KEY_CITY) as String?
    }

    override val gender: Gender? get() {
        val gender = details.optString(KEY_GENDER)
        return gender.genderFromApi()
    }

    override val country: String? get() {
        val location = details.getMap<Any>(KEY_LOCATION)
        return location?.get(KEY_COUNTRY) as String?
    }

    override val state: String? get() {
        val location = details.getMap<Any>(KEY_LOCATION)
        return location?.get(KEY_STATE) as String?
    }

    @JvmField
    val ethnicities: List<Ethnicity> = emptyList()

    /**
     * The four promotion flags compare the same promotion type against different constants, so at
     * most one of them is true for a record.
     */
    override val isTopStreamer: Boolean get() {
        val stealthMode = details.getPromotionType()
        return TOP_STREAMER == stealthMode
    }

    override val isVerified: Boolean get() {
        return details.isDataAvailable
    }

    override val networkUserId: String get() {
        return details.getStringValue(KEY_NETWORK_USER_ID)
    }

    /**
     * Computes whole years from birthDate to now, or returns null when there is no birth date.
     * Example: a birthday on day 15 of a month, read on day 14 of that month 30 years later, gives
     * years 30; the months are equal and 14 < 15, so the result is 29. On day 15 or later it is
     * 30. Both calendars use the default time zone.
     */
    override val age: Int? get() {
        val birthDate = details.getDate(KEY_BIRTH_DATE) ?: return null
        val currentTime = Calendar.getInstance()
        currentTime.timeInMillis = System.currentTimeMillis()
        val birthCalendar = Calendar.getInstance()
        birthCalendar.time = birthDate
        val years = currentTime[Calendar.YEAR] - birthCalendar[Calendar.YEAR]
        return if (currentTime[Calendar.MONTH] < birthCalendar[Calendar.MONTH] ||
            currentTime[Calendar.MONTH] == birthCalendar[Calendar.MONTH] && currentTime[Calendar.DATE] < birthCalendar[Calendar.DATE]
        ) {
            years - 1
        } else {
            years
        }
    }

    /**
     * Returns true when the promotion type equals BLOCKED, whose value is "promoted".
     */
    override val isPromoted: Boolean get() {
        val stealthMode = details.getPromotionType()
        return BLOCKED == stealthMode
    }

    @JvmField
    val lookingFor: List<LookingFor> = emptyList()

    override val snsUser: SnsUser get() {
        // Throws IllegalStateException with this message when the record has no user. The result
        // keeps only that user's objectId.
        val parseUser = checkNotNull(details.getParseUser(KEY_USER)) { "Required ParseUser 'user' is not present." }
        return DataSnsUser(parseUser.objectId)
    }

    override val isNew: Boolean get() {
        val stealthMode = details.getPromotionType()
        return PROMOTED_NEW == stealthMode
    }

    override val isTopGifter: Boolean get() {
        val stealthMode = details.getPromotionType()
        return TOP_GIFTER == stealthMode
    }

    /**
     * Reads the boolean badge entry inside badgeSettings. A missing settings object or key gives
     * false.
     */
    fun isBadgeVisible(): Boolean {
        val badgeSettings = details.getJSONObject(KEY_BADGE_SETTINGS)
        return badgeSettings?.optBoolean(KEY_BADGE) ?: false
    }

    /**
     * Tiers 1 to 4 map to their SnsBadgeTier. A missing badge object or tier reads as 0, and 0,
     * like any other number such as 5, gives TIER_NONE.
     */
    override val badgeTier: SnsBadgeTier get() {
        val badge = details.getJSONObject(KEY_BADGE)
        val tier = badge?.optInt(KEY_BADGE_TIER) ?: 0
        return when (tier) {
            1 -> SnsBadgeTier.TIER_1
            2 -> SnsBadgeTier.TIER_2
            3 -> SnsBadgeTier.TIER_3
            4 -> SnsBadgeTier.TIER_4
            else -> SnsBadgeTier.TIER_NONE
        }
    }

    /**
     * Produces one SnsVerificationBadge per stored map, in list order. No stored list gives an
     * empty list.
     */
    override val verificationBadges: List<SnsVerificationBadge> get() {
        val badgeList = details.getList<Map<String, Any?>>(KEY_VERIFICATION_BADGES) ?: return emptyList()
        return badgeList.mapTo(ArrayList(badgeList.size)) {
            // Stored type names become API strings; for example, face_age becomes age. A missing
            // key or an unlisted type gives unknown. A key that is present with a null or
            // non-string value makes the cast throw.
            val id = if (it.containsKey(KEY_TYPE)) {
                when (it[KEY_TYPE] as String) {
                    FACE_AGE_IDENTITY -> FACE_AGE_IDENTITY_API_STRING
                    FACE_CATPHISHING_IDENTITY -> FACE_CATPHISHING_IDENTITY_API_STRING
                    FACE_VOLUNTARY_IDENTITY -> FACE_VOLUNTARY_IDENTITY_API_STRING
                    FACE_LIVENESS_IDENTITY -> FACE_LIVENESS_IDENTITY_API_STRING
                    PHOTO_ID_AGE_IDENTITY -> PHOTO_ID_AGE_IDENTITY_API_STRING
                    else -> "unknown"
                }
            } else {
                "unknown"
            }
            // grant_date may arrive as a Long, an Int or a numeric String; for example, "42"
            // becomes 42L. Any other type, or a missing key, gives 0, and a non-numeric string
            // throws NumberFormatException.
            val grantDate = if (it.containsKey(KEY_GRANT_DATE)) it[KEY_GRANT_DATE] else null
            val grantDateLong: Long = when (grantDate) {
                is Long -> grantDate
                is Int -> grantDate.toLong()
                is String -> grantDate.toLong()
                else -> 0
            }
            SnsVerificationBadge(
                id,
                grantDateLong
            )
        }
    }

    override fun hashCode(): Int {
        return userId.hashCode()
    }

    /**
     * Any SnsUserDetails with the same userId counts as equal, whatever its class. Null or any
     * other type gives false, because userId is never null.
     */
    override fun equals(other: Any?): Boolean {
        val otherDetails = other as? SnsUserDetails
        return otherDetails?.userId == userId
    }

    /**
     * fromCallable runs fetchUserDetails on each subscription, not when this method is called. An
     * exception thrown by the fetch becomes the Single's error.
     */
    override fun observeChanges(): Single<SnsUserDetails> {
        return Single.fromCallable {
            client.fetchUserDetails(this)
        }
    }

    @JvmField
    val bodyTypes: List<BodyType> = emptyList()

    override val relations = SnsRelations()

    override val broadcastDetails: SnsUserBroadcastDetails? get() = userBroadcastDetails

    companion object {
        // Fields
        private const val KEY_BADGE = "badge"
        private const val KEY_BADGE_SETTINGS = "badgeSettings"
        private const val KEY_BADGE_TIER = "tier"
        private const val KEY_BIRTH_DATE = "birthDate"
        private const val KEY_CITY = "city"
        private const val KEY_COUNTRY = "country"
        private const val KEY_DISPLAY_NAME = "displayName"
        private const val KEY_FIRST_NAME = "firstName"
        private const val KEY_LAST_NAME = "lastName"
        private const val KEY_GENDER = "gender"
        private const val KEY_LARGE = "large"
        private const val KEY_LOCATION = "location"
        private const val KEY_NAME = "name"
        private const val KEY_NETWORK_USER_ID = "networkUserId"
        private const val KEY_PROFILE_PIC = "profilePic"
        private const val KEY_SOCIAL_NETWORK = "socialNetwork"
        private const val KEY_SQUARE = "square"
        private const val KEY_STATE = "state"
        private const val KEY_USER = "user"
        private const val KEY_VERIFICATION_BADGES = "verificationBadges"
        private const val KEY_TYPE = "type"
        private const val KEY_GRANT_DATE = "grant_date"
        private const val FACE_AGE_IDENTITY = "face_age"
        private const val FACE_VOLUNTARY_IDENTITY = "face_voluntary"
        private const val FACE_CATPHISHING_IDENTITY = "face_catphishing"
        private const val FACE_LIVENESS_IDENTITY = "face_liveness"
        private const val PHOTO_ID_AGE_IDENTITY = "photo_id_age"
        private const val FACE_AGE_IDENTITY_API_STRING = "age"
        private const val FACE_VOLUNTARY_IDENTITY_API_STRING = "voluntary"
        private const val FACE_CATPHISHING_IDENTITY_API_STRING = "catphishing"
        private const val FACE_LIVENESS_IDENTITY_API_STRING = "liveness"
        private const val PHOTO_ID_AGE_IDENTITY_API_STRING = "photo_id"
        private const val BLOCKED = "promoted"
        private const val PROMOTED_NEW = "promotedNew"
        private const val TOP_GIFTER = "topGifter"
        private const val TOP_STREAMER = "topStreamer"
    }
}
