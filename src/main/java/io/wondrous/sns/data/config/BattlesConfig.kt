/*
 * Declares read-only battle settings: feature switches, durations, limits, tags, emojis, blocked
 * words, suggested tags and rewards, each supplied by an implementation. Most members are
 * functions, and statusRefreshDelaySeconds is the only property.
 */
package io.wondrous.sns.data.config

interface BattlesConfig {

    fun isBattleSoundEnabled(): Boolean

    fun isBattleChatEnabled(): Boolean

    fun getBattleDurationSeconds(): Int

    fun getPunishmentSeconds(): Int

    fun getBattleTags(): List<String>

    fun getBattleTitle(): String

    fun getBattleEmojis(): List<String>

    /**
     * The elements have no declared type, so callers must check or cast each reward before using
     * it.
     */
    fun getBattleRewards(): ArrayList<*>

    fun isBattleHapticsEnabled(): Boolean

    fun isBattleInviteEnabled(): Boolean

    fun getBattleBlockedWords(): List<String>

    fun isBattleRankingEnabled(): Boolean

    fun isBattleSpectatorsEnabled(): Boolean

    fun isBattleVotingEnabled(): Boolean

    fun getBattleVoteLimit(): Int

    fun isBattleScoreVisible(): Boolean

    fun isBattleTimerEnabled(): Boolean

    fun isBattleGiftsEnabled(): Boolean

    fun isBattleGuestsEnabled(): Boolean

    fun getBattleMaxGuests(): Int

    fun isBattleReplayEnabled(): Boolean

    fun isBattleBannerEnabled(): Boolean

    fun isBattleModalEnabled(): Boolean

    fun isBattleRequestEnabled(): Boolean

    fun getBattleSuggestedTags(): List<String>

    /** Seconds a viewer waits after a battle's start before its status is refreshed again. */
    val statusRefreshDelaySeconds: Int
}
