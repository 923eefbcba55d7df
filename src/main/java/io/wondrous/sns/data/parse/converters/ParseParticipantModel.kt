/*
 * Each getter reads its field from the Parse object when it is called, so nothing is cached.
 * observeChanges fetches the object again and emits this same instance, whose getters then show
 * the new values.
 */
package io.wondrous.sns.data.parse.converters

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.api.parse.model.ParseSnsParticipant
import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.SnsBadgeTier

/**
 * A chat participant read from its Parse object on every call, so it follows the object's later
 * fetches.
 */
class ParseParticipantModel(
    private val converter: ParseModelConverter,
    private val participant: ParseSnsParticipant
) : BadgeInfo {

    override fun isBroadcaster(): Boolean = participant.getBoolean("isBroadcaster")

    override fun isModerator(): Boolean = participant.getBoolean("isModerator")

    override fun isFollowing(): Boolean = participant.getBoolean("isFollowing")

    override fun isPrivate(): Boolean = participant.getBoolean("isPrivate")

    override fun getUserId(): String = participant.getString("userId").orEmpty()

    override fun getStableId(): String = participant.objectId

    override fun getFirstName(): String = participant.getString("firstName").orEmpty()

    /**
     * Missing parts are skipped: "Ann" with no last name gives "Ann", and neither part gives "".
     */
    override fun getFullName(): String =
        listOfNotNull(participant.getString("firstName"), participant.getString("lastName")).joinToString(" ")

    override fun isVerified(): Boolean = participant.getBoolean("isVerified")

    override fun getAvatarUrl(): String? = participant.getString("profilePic")

    /** The tier of the participant's badge of [badgeType]; none without that badge. */
    override fun getBadgeTier(badgeType: String): SnsBadgeTier {
        // A missing badge or a value that is not a number gives null, which matches no tier; a
        // value of 2 matches the tier whose tier is 2.
        val tier = (participant.getMap<Any>("badges")?.get(badgeType) as? Number)?.toInt()
        return SnsBadgeTier.values().firstOrNull { it.tier == tier } ?: SnsBadgeTier.TIER_NONE
    }

    /**
     * Only the key is checked, so a badge whose value is null still counts.
     */
    override fun hasBadge(key: String): Boolean = participant.getMap<Any>("badges")?.containsKey(key) == true

    override fun getBadgeTierName(): String? = participant.getString("badgeTierName")

    /** The participant fetched again from the server. */
    override fun observeChanges(): Single<BadgeInfo> = Single.fromCallable<BadgeInfo> {
        // fetch blocks, so it runs inside fromCallable on the io scheduler, and its failure goes
        // through converter.toException.
        participant.fetch<ParseSnsParticipant>()
        this
    }.onErrorResumeNext { error: Throwable -> Single.error(converter.toException(error)) }
        .subscribeOn(Schedulers.io())
}
