/*
 * Answers battle feature checks and settings by evaluating experiments against the injected
 * ConfigContainer, which is an EmptyConfigContainer unless one is passed. Each experiment is
 * created once in the companion object from a dotted key plus an ON/OFF variant, a number, null or
 * a list, and every instance shares it. Each getter evaluates its experiment again on every call,
 * so nothing is cached here. Boolean getters go through isOn and the others through getValue, with
 * getBattleTitle and getBattleRewards reshaping the result.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.BattlesConfig
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.NextDateDefaults
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

class TmgBattlesConfig(private val config: ConfigContainer = EmptyConfigContainer()) : BattlesConfig {

    /**
     * Shared by all instances; the keys sit under battles., except showBattleWins and
     * minimumBattleWins, which use streamerProfile.
     */
    companion object{
        private val battlesEnabled = BooleanExperiment.create("battles.enabled", BooleanVariant.OFF)
        private val newUserExperienceEnabled = BooleanExperiment.create("battles.newUserExperienceEnabled", BooleanVariant.OFF)
        private val displayChallengersList = BooleanExperiment.create("battles.displayChallengersList", BooleanVariant.OFF)
        private val canStartBattle = BooleanExperiment.create("battles.canStartBattle", BooleanVariant.OFF)
        private val showVsInFeed = BooleanExperiment.create("battles.showVsInFeed", BooleanVariant.OFF)
        private val showTagsInFeed = BooleanExperiment.create("battles.showTagsInFeed", BooleanVariant.OFF)
        private val canSkipBattle = BooleanExperiment.create("battles.canSkipBattle", BooleanVariant.OFF)
        private val canFavoriteInCooldown = BooleanExperiment.create("battles.canFavoriteInCooldown", BooleanVariant.OFF)
        private val animatedGiftsIconsEnabled = BooleanExperiment.create("battles.animatedGiftsIconsEnabled", BooleanVariant.OFF)
        private val rematchEnabled = BooleanExperiment.create("battles.rematchEnabled", BooleanVariant.OFF)
        private val showBattleEndMessage = BooleanExperiment.create("battles.showBattleEndMessage", BooleanVariant.ON)
        private val showBattleWins = BooleanExperiment.create("streamerProfile.showBattleWins", BooleanVariant.OFF)
        /**
         * IntegerExperiment.create takes its number before the key, the reverse of the other
         * factories used here.
         */
        private val minimumBattleWins = IntegerExperiment.create(1, "streamerProfile.minimumBattleWins")
        private val battleStartSound = StringExperiment.create("battles.battleStartSound", null)
        /**
         * The three sort lists start from NextDateDefaults constants, while the two other lists
         * start empty.
         */
        private val streamerButtons = StringListExperiment.create("battles.streamerButtons", NextDateDefaults.BATTLES_STREAMER_BUTTONS_DEFAULT_SORT)
        private val staticGiftsAllowedInChat = IntegerExperiment.create(5, "battles.staticGiftsAllowedInChat")
        private val staticGiftsInChatTimeframe = IntegerExperiment.create(60, "battles.staticGiftsInChatTimeframe")
        private val viewerOverflowButtons  = StringListExperiment.create("battles.viewerOverflowButtons", NextDateDefaults.BATTLES_VIEWERS_BUTTONS_DEFAULT_SORT)
        private val streamerOverflowButtons = StringListExperiment.create("battles.streamerOverflowButtons", emptyList())
        private val chatHighlightsEnabled = BooleanExperiment.create("battles.chatHighlightsEnabled", BooleanVariant.OFF)
        private val streamerSettingsSort = StringListExperiment.create("battles.streamerSettingsSort", NextDateDefaults.STREAMER_SETTINGS_BUTTONS_DEFAULT_SORT)
        private val giftingEnabled = BooleanExperiment.create("battles.giftingEnabled", BooleanVariant.ON)
        private val differentTimeOptionsEnabled = BooleanExperiment.create("battles.differentTimeOptionsEnabled", BooleanVariant.OFF)
        private val timeDurationOptions = StringListExperiment.create("battles.timeDurationOptions", emptyList<String>())
        private val timeDurationDefault = IntegerExperiment.create(180, "battles.timeDurationDefault")
        private val statusRefreshDelay = IntegerExperiment.create(5, "battles.statusRefreshDelaySeconds")
    }

    /**
     * Reads battles.enabled, created OFF.
     */
    override fun isBattleBannerEnabled(): Boolean =
        battlesEnabled.isOn(config)

    /**
     * Reads battles.statusRefreshDelaySeconds, created with 5.
     */
    override val statusRefreshDelaySeconds: Int
        get() = statusRefreshDelay.getValue(config)

    /**
     * Reads battles.canStartBattle.
     */
    override fun isBattleGiftsEnabled(): Boolean =
        canStartBattle.isOn(config)

    override fun isBattleChatEnabled(): Boolean =
        showVsInFeed.isOn(config)

    override fun isBattleGuestsEnabled(): Boolean =
        showTagsInFeed.isOn(config)

    override fun isBattleTimerEnabled(): Boolean =
        animatedGiftsIconsEnabled.isOn(config)

    /**
     * Reads battles.giftingEnabled.
     */
    override fun isBattleHapticsEnabled(): Boolean =
        giftingEnabled.isOn(config)

    override fun isBattleSoundEnabled(): Boolean =
        canFavoriteInCooldown.isOn(config)

    override fun isBattleReplayEnabled(): Boolean =
        chatHighlightsEnabled.isOn(config)

    override fun isBattleInviteEnabled(): Boolean =
        rematchEnabled.isOn(config)

    override fun isBattleRankingEnabled(): Boolean =
        canSkipBattle.isOn(config)

    /**
     * Reads battles.showBattleEndMessage, one of the two flags here that are created ON; the other
     * is battles.giftingEnabled.
     */
    override fun isBattleSpectatorsEnabled(): Boolean =
        showBattleEndMessage.isOn(config)

    override fun isBattleModalEnabled(): Boolean =
        displayChallengersList.isOn(config)

    /**
     * Reads battles.staticGiftsInChatTimeframe, created with 60.
     */
    override fun getBattleDurationSeconds(): Int =
        staticGiftsInChatTimeframe.getValue(config)

    /**
     * Reads streamerProfile.minimumBattleWins, created with 1.
     */
    override fun getBattleMaxGuests(): Int =
        minimumBattleWins.getValue(config)

    /**
     * Reads battles.timeDurationDefault, created with 180.
     */
    override fun getBattleVoteLimit(): Int =
        timeDurationDefault.getValue(config)

    /**
     * Reads battles.staticGiftsAllowedInChat, created with 5.
     */
    override fun getPunishmentSeconds(): Int =
       staticGiftsAllowedInChat.getValue(config)

    /**
     * Reads battles.streamerOverflowButtons, created with an empty list.
     */
    override fun getBattleEmojis(): List<String> =
        streamerOverflowButtons.getValue(config)

    /**
     * Reads battles.viewerOverflowButtons.
     */
    override fun getBattleSuggestedTags(): List<String> =
        viewerOverflowButtons.getValue(config)

    /**
     * Reads battles.streamerSettingsSort.
     */
    override fun getBattleTags(): List<String> =
        streamerSettingsSort.getValue(config)

    /**
     * Reads battles.streamerButtons.
     */
    override fun getBattleBlockedWords(): List<String> =
        streamerButtons.getValue(config)

    /**
     * Appends .ogg only to a non-null value and turns null into an empty string: "horn" gives
     * "horn.ogg", and battles.battleStartSound, which is created with null, gives "" when it
     * yields null.
     */
    override fun getBattleTitle(): String =
        battleStartSound.getValue(config)?.plus(".ogg").orEmpty()

    /**
     * Reads battles.newUserExperienceEnabled.
     */
    override fun isBattleRequestEnabled(): Boolean =
        newUserExperienceEnabled.isOn(config)

    /**
     * Reads streamerProfile.showBattleWins.
     */
    override fun isBattleScoreVisible(): Boolean =
        showBattleWins.isOn(config)

    /**
     * Converts each string in battles.timeDurationOptions with toInt, so ["60", "180"] becomes
     * [60, 180] and the empty list it is created with gives an empty ArrayList. An entry that is
     * not a decimal integer throws NumberFormatException.
     */
    override fun getBattleRewards(): ArrayList<Int> =
        timeDurationOptions.getValue(config).map { it.toInt() }.toCollection(ArrayList())

    override fun isBattleVotingEnabled(): Boolean =
        differentTimeOptionsEnabled.isOn(config)
}
