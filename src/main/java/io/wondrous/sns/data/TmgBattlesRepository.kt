/*
 * Maps each BattlesRepository call onto TmgBattlesApi and turns gateway models into the app's
 * battle, profile and tag models. Calls whose response body the caller doesn't need become a
 * Completable through ignoreElement. Opponents, challenges and battle streamers all pass their
 * profiles through toProfile, and searched battles pass through toBattle, so a change to either
 * converter reaches each of those calls. Both settings switches go through the one updateSettings
 * call, keyed by the companion's names. In battle searches, the next cursor is the API's only
 * while hasMore is set, otherwise "0".
 */
package io.wondrous.sns.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.battles.TmgBattlesApi
import io.wondrous.sns.api.tmg.battles.model.TmgSnsBattle
import io.wondrous.sns.api.tmg.profile.model.TmgProfile
import io.wondrous.sns.data.api.converter.genderFromApi
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.ProfilePhoto
import io.wondrous.sns.data.model.ScoredCollection
import io.wondrous.sns.data.model.SnsMiniProfile
import io.wondrous.sns.data.model.SnsRelations
import io.wondrous.sns.data.model.SnsTopFan
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.battles.BattleChallengerProfile
import io.wondrous.sns.data.model.battles.BattleChallenges
import io.wondrous.sns.data.model.battles.BattleState
import io.wondrous.sns.data.model.battles.BattleStreamer
import io.wondrous.sns.data.model.battles.BattlesSettings
import io.wondrous.sns.data.model.battles.SnsBattle
import io.wondrous.sns.data.model.battles.SnsTag
import io.wondrous.sns.data.rx.Result
import java.util.UUID

/**
 * Battles served by the gateway's battles API.
 */
class TmgBattlesRepository(private val api: TmgBattlesApi) : BattlesRepository {

    /**
     * Forfeiting uses the API's skip call; its response is dropped, so only completion or an error
     * reaches the caller.
     */
    override fun forfeitBattle(battleId: String): Completable = api.skipBattle(battleId).ignoreElement()

    /**
     * The API call already gives a Completable, so it is passed through unchanged.
     */
    override fun requestRematch(battleId: String): Completable = api.rematchBattle(battleId)

    /** Each vote goes under a new id of its own. */
    override fun voteForBattler(battleId: String, battlerId: String, productId: String): Completable =
        api.voteForBattler(battleId, UUID.randomUUID().toString(), productId, battlerId).ignoreElement()

    /**
     * A null userId asks for the caller's own settings through the "me" alias. Only the
     * acceptingChallenges and mergeBattleChat flags are kept from the response.
     */
    override fun getUserSettings(userId: String?): Single<BattlesSettings> =
        api.getBattlesSettings(userId ?: ME).map { BattlesSettings(it.acceptingChallenges, it.mergeBattleChat) }

    /** The API's opponents for the caller, less those of [excludedUserIds]. */
    override fun getOpponents(excludedUserIds: Set<String>): Single<List<SnsUserDetails>> =
        api.getOpponents(null).map { response ->
            response.opponents.filter { it.userId !in excludedUserIds }.map<TmgProfile, SnsUserDetails>(::toProfile)
        }

    /**
     * Unlike getUserSettings, a null userId goes to the API as it is, with no "me" alias.
     */
    override fun getUserChallenges(userId: String?): Single<BattleChallenges> =
        api.getChallenges(userId).map { response ->
            BattleChallenges(response.challenges.map {
                // The challenger's gateway profile is converted by toProfile and wrapped in a mini
                // profile, and its tag name becomes an SnsTag.
                BattleChallengerProfile(SnsMiniProfile(toProfile(it.profile)), it.challengeId, SnsTag(it.tag), it.roundDurationSeconds, it.winsCount)
            })
        }

    /** The battle tags; the suggested ones are the same list. */
    override fun getSuggestedTags(): Single<List<SnsTag>> = getBattleTags()

    /**
     * Only each tag's name is kept.
     */
    override fun getBattleTags(): Single<List<SnsTag>> = api.getTags().map { response -> response.tags.map { SnsTag(it.name) } }

    /**
     * An API error reaches the caller as the Completable's error, unlike mergeBattleChatFlag,
     * which wraps it.
     */
    override fun setAcceptingChallenges(accept: Boolean): Completable = api.updateSettings(ACCEPTING_CHALLENGES, accept)

    /**
     * Completion maps to Result.success(Unit) and any error to Result.failure, so the API call's
     * failure never fails the Single itself.
     */
    override fun mergeBattleChatFlag(merge: Boolean): Single<Result<Unit>> =
        api.updateSettings(MERGE_BATTLE_CHAT, merge)
            .toSingleDefault<Result<Unit>>(Result.success(Unit))
            .onErrorReturn { Result.failure(it) }

    /** A page of the battles running now, from [score] on; [options] are the tags to search, if any. */
    override fun getActiveBattles(score: String, vararg options: String): Observable<ScoredCollection<SnsBattle>> =
        api.searchBattles(score, options.takeIf { it.isNotEmpty() }?.joinToString(","))
            .map { response ->
                ScoredCollection(response.battles.map(::toBattle), response.metadata.nextCursor?.takeIf { response.metadata.hasMore } ?: "0")
            }
            .toObservable()

    /**
     * A state string that matches no BattleState apiValue maps to UNKNOWN rather than failing, and
     * a missing round start or end time becomes 0.
     */
    private fun toBattle(battle: TmgSnsBattle) = SnsBattle(
        battleId = battle.battleId,
        tag = SnsTag(battle.tag),
        state = BattleState.values().firstOrNull { it.apiValue == battle.state } ?: BattleState.UNKNOWN,
        roundDurationSeconds = battle.roundDurationSeconds,
        timeRemainingPillDurationSeconds = battle.timeRemainingPillDurationSeconds,
        cooldownSeconds = battle.cooldownSeconds,
        roundStartTime = battle.roundStartTime ?: 0,
        roundEndTime = battle.roundEndTime ?: 0,
        streamers = battle.streamers.map {
            // streamClientId is parsed to an Int and becomes null when it is absent or not
            // numeric, so "12" gives 12 and "abc" gives null. A missing topFans list gives no
            // fans.
            BattleStreamer(
                it.broadcastId, it.userId, it.streamClientId?.toIntOrNull(), it.winsCount, it.lifetimeDiamondsEarned,
                it.votes, toProfile(it.profile), it.topFans.orEmpty().map { fan -> SnsTopFan(fan.score, fan.levelProgressPoints, fan.userId) }
            )
        }
    )

    private fun toProfile(profile: TmgProfile) = with(profile) {
        // lastSeen defaults to 0 and missing relations become a default SnsRelations(). isOfficial
        // is true only when the API sent true, so a null reads as false.
        Profile(
            networkUserId = userId,
            network = network,
            lastSeen = lastSeen ?: 0,
            firstName = firstName,
            lastName = lastName,
            age = age,
            gender = gender.genderFromApi(),
            profileImages = profileImages?.map { ProfilePhoto(it.square, it.large) },
            relations = relations?.let { SnsRelations(it.following, it.blocked) } ?: SnsRelations(),
            isOfficial = isOfficial == true,
            online = online
        )
    }

    private companion object {
        /**
         * Alias for the caller's own user, used by getUserSettings when no userId is given.
         */
        const val ME = "me"
        /**
         * Setting key that mergeBattleChatFlag sends to updateSettings.
         */
        const val MERGE_BATTLE_CHAT = "mergeBattleChat"
        /**
         * Setting key that setAcceptingChallenges sends to updateSettings.
         */
        const val ACCEPTING_CHALLENGES = "acceptingChallenges"
    }
}
