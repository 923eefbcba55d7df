/*
 * Models one user's profile as an immutable data class implementing SnsUserDetails, where most
 * parameters default to null, empty lists or fixed flags, so callers need pass only the four
 * identity fields. Private parameters reach callers through getters under the interface's names,
 * and several interface members return constants instead of stored data. Refreshing goes through
 * the fetchIfNeeded function, which observeChanges hands this instance to; the default just
 * re-emits the same object. The nested Builder takes the same identity fields plus a few settable
 * ones.
 */
package io.wondrous.sns.data.model

import io.reactivex.Single

data class DataSnsUserDetails constructor(
    override val networkUserId: String,
    private val objectId: String,
    private val user: SnsUser,
    override val socialNetwork: SnsSocialNetwork,
    private val profilePicLarge: String? = null,
    private val profilePicSquare: String? = null,
    override val firstName: String? = null,
    private val lastName: String? = null,
    override val displayName: String? = null,
    override val age: Int? = null,
    override val gender: Gender? = null,
    private val searchGender: SearchGender? = null,
    override val fullName: String? = null,
    override val country: String? = null,
    override val state: String? = null,
    override val city: String? = null,
    override val relations: SnsRelations = SnsRelations(),
    override val isTopStreamer: Boolean = false,
    override val isTopGifter: Boolean = false,
    private val viewerLevelId: String? = null,
    private val userBroadcastDetails: SnsUserBroadcastDetails? = null,
    override val verificationBadges: List<SnsVerificationBadge> = emptyList(),
    private val ethnicity: List<Ethnicity> = emptyList(),
    private val bodyTypes: List<BodyType> = emptyList(),
    private val lookingFor: List<LookingFor> = emptyList(),
    private val religion: Religion? = null,
    private val hasChildren: HasChildren? = null,
    private val education: Education? = null,
    private val smoker: Smoker? = null,
    private val height: Int? = null,
    private val relationshipStatus: String? = null,
    private val isOfficial: Boolean = false,
    private val isDataAvailable: Boolean = true,
    private val orientation: Orientation? = null,
    private val fetchIfNeeded: (SnsUserDetails) -> Single<SnsUserDetails> = { Single.just(it) }
) : SnsUserDetails {

    // The interface's tmgUserId is backed by objectId, so the two always match.
    override val tmgUserId: String get() = objectId

    override val snsUser: SnsUser get() = user

    // The square picture serves as the avatar and the large one (next getter) as the profile URL;
    // both stay null unless supplied.
    override val avatarUrl: String? get() = profilePicSquare

    override val profileUrl: String? get() = profilePicLarge

    // Verification is read from isDataAvailable, which defaults to true, so a record built without
    // that argument reports itself verified.
    override val isVerified: Boolean get() = isDataAvailable

    // isNew, isPromoted and badgeTier are fixed values that ignore all constructor input.
    override val isNew: Boolean get() = false

    override val isPromoted: Boolean get() = false

    // With the default lambda the Single emits this same object, so callers see no change unless a
    // loader was supplied.
    override fun observeChanges(): Single<SnsUserDetails> =
        fetchIfNeeded.invoke(this)

    override val badgeTier: SnsBadgeTier get() = SnsBadgeTier.TIER_NONE

    override val broadcastDetails: SnsUserBroadcastDetails? get() = userBroadcastDetails

    // Takes the four required identity fields; profilePicLarge, profilePicSquare, firstName and
    // relations can be set afterwards, while the private fields keep their defaults.
    class Builder(
        private val networkUserId: String,
        private val objectId: String,
        private val user: SnsUser,
        private val socialNetwork: SnsSocialNetwork
    ) {
        var profilePicLarge: String? = null
        var profilePicSquare: String? = null
        var firstName: String? = null
        var relations: SnsRelations = SnsRelations()
        private val verificationBadges: List<SnsVerificationBadge> = emptyList()
        private val ethnicity: List<Ethnicity> = emptyList()
        private val bodyTypes: List<BodyType> = emptyList()
        private val lookingFor: List<LookingFor> = emptyList()
        private val isDataAvailable: Boolean = true
        private val fetchIfNeeded: (SnsUserDetails) -> Single<SnsUserDetails> = { Single.just(it) }
    }
}
