/*
 * Holds one user's profile from a social network and presents it through the SnsUserDetails
 * interface. Most interface properties are derived from the constructor fields when read. Badge
 * lookups by type string drive the top streamer, top gifter, new and promoted flags and the badge
 * tier. Location supplies place names, and the first profile image supplies the image URLs. The
 * full name is built on its first read, while the online flag is fixed when the object is
 * constructed.
 */
package io.wondrous.sns.data.model

import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

data class Profile constructor(
    override val networkUserId: String,
    val network: String,
    val lastSeen: Long = 0,
    override val firstName: String? = null,
    val lastName: String? = null,
    override val displayName: String? = null,
    override val age: Int? = null,
    override val gender: Gender? = null,
    val searchGender: SearchGender? = null,
    val profileImages: List<ProfilePhoto>? = null,
    val location: SnsLocation? = null,
    @JvmField
    val about: String? = null,
    val liveAbout: String? = null,
    val interests: List<Interest> = emptyList(),
    val badges: List<SnsBadge> = emptyList(),
    val counts: Counters? = null,
    override val relations: SnsRelations = SnsRelations(),
    val userBroadcastDetails: SnsUserBroadcastDetails? = null,
    override val verificationBadges: List<SnsVerificationBadge> = emptyList(),
    val ethnicity: List<Ethnicity> = emptyList(),
    val bodyTypes: List<BodyType> = emptyList(),
    val lookingFor: List<LookingFor> = emptyList(),
    val relationshipStatus: String? = null,
    val height: Int? = null,
    val religion: Religion? = null,
    val hasChildren: HasChildren? = null,
    val education: Education? = null,
    val smoker: Smoker? = null,
    val orientation: Orientation? = null,
    val interestedIn: InterestedIn? = null,
    val meetPreference: MeetPreference? = null,
    val covidVaccinationStatus: CovidVaccinationStatus? = null,
    val friendRelations: SnsFriendRelations? = null,
    val isCompleted: Boolean = true,
    val isOfficial: Boolean = false,
    val status: ProfileStatus? = null,
    val birthDate: Date? = null,
    val privateInfo: ProfilePrivateInfo? = null,
    val languages: List<Locale>? = null,
    val online: Long? = null
) : SnsUserDetails {

    override val snsUser: SnsUser = DataSnsUser(userId)

    override val tmgUserId: String = userId

    // Joins whichever of first and last name are non-null with a space: "Ann" and null give "Ann",
    // and two nulls give an empty string, which becomes null. The NONE mode does no locking, so
    // concurrent first reads may each compute it.
    private val lazyFullName = lazy(LazyThreadSafetyMode.NONE) {
        listOfNotNull(firstName, lastName)
            .joinToString(" ")
            .takeIf { it.isNotEmpty() }
    }

    // The status decides when present; otherwise a recent lastSeen counts as online
    private val isOnline: Boolean = status?.isOnline ?: run {
        // Evaluated once at construction, so the result does not change as time passes. A
        // non-positive lastSeen counts as offline; a lastSeen 10 minutes ago gives 600000 ms,
        // within the 900000 ms timeout, so online.
        if (lastSeen <= 0L) false
        else {
            val currentTime = System.currentTimeMillis()
            (currentTime - lastSeen) <= ONLINE_TIMEOUT_MS
        }
    }

    override val isVerified: Boolean
        get() = verificationBadges.isNotEmpty()

    override val isTopStreamer: Boolean
        get() {
            // Either source is enough: a badge of this type, or the same name among the broadcast
            // talents. Missing broadcast details or talents count as false.
            val badgePredicate = hasBadge(TOP_STREAMER_BADGE)
            val talentsPredicate = userBroadcastDetails?.talents
                        ?.contains(TOP_STREAMER_BADGE) ?: false
                return badgePredicate || talentsPredicate
        }

    override val isTopGifter: Boolean
        get() {
            val badgePredicate = hasBadge(TOP_GIFTER_BADGE)
            val talentsPredicate = userBroadcastDetails?.talents
                ?.contains(TOP_GIFTER_BADGE) ?: false
            return badgePredicate || talentsPredicate
        }

    override val isNew: Boolean
        get() = hasBadge(PROMOTED_NEW_BADGE)

    override val isPromoted: Boolean
        get() = hasBadge(PROMOTED_BADGE)

    override val fullName: String?
        get() = lazyFullName.value

    // Exact, case-sensitive match on the badge type; an empty badge list gives false.
    fun hasBadge(name: String): Boolean {
        return badges.any { it.type == name }
    }

    override val socialNetwork: SnsSocialNetwork
        get() = SnsSocialNetwork(network)

    override val badgeTier: SnsBadgeTier
        get() {
            // The badge list wins. Talent details are consulted only when the badge list yields no
            // tier, and TIER_NONE is the last fallback.
            return badges
                .find { it.type == TOP_GIFTER_BADGE }
                ?.tier
                ?: userBroadcastDetails?.talentDetails
                    ?.find { it.type == TOP_GIFTER_BADGE }
                    ?.tier
                ?: SnsBadgeTier.TIER_NONE
        }

    override val state: String?
        get() {
            return location?.state
        }

    override val city: String?
        get() {
            return location?.city
        }

    override val country: String?
        get() {
            return location?.country
        }

    override val avatarUrl: String?
        get() {
            // Only the first photo is used; a null or empty photo list gives null, and the same
            // holds for profileUrl below.
            return profileImages?.firstOrNull()
                ?.square
        }

    override val profileUrl: String?
        get() {
            return profileImages?.firstOrNull()
                ?.large
        }

    override val broadcastDetails: SnsUserBroadcastDetails?
        get() = userBroadcastDetails

    override fun observeChanges(): io.reactivex.Single<SnsUserDetails> {
        // Emits this same instance once and completes; no later updates follow.
        return io.reactivex.Single.just<SnsUserDetails>(this)
    }

    data class Counters(val lifeTimeDiamonds: Long, val totalFollowers: Int)

    companion object {
        private const val TOP_GIFTER_BADGE = "topGifter"
        private const val TOP_STREAMER_BADGE = "topStreamer"
        private const val PROMOTED_NEW_BADGE = "promotedNew"
        private const val PROMOTED_BADGE = "promoted"

        /**
         * Fifteen minutes, or 900000 ms, the window applied to lastSeen when computing the online
         * flag.
         */
        private val ONLINE_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(15)
    }
}
