package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.BattlesConfig
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.NextDateDefaults
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

/**
 * With the default empty container, every getter returns its experiment's default.
 */
class TmgBattlesConfig(private val config: ConfigContainer = EmptyConfigContainer()) : BattlesConfig {

    companion object{
        /**
         * Most flags default to off. showBattleEndMessage and giftingEnabled default to on.
         */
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
         * IntegerExperiment.create takes the default first and then the key. The integer defaults
         * here are 1, 5, 60 and 180.
         */
        private val minimumBattleWins = IntegerExperiment.create(1, "streamerProfile.minimumBattleWins")
        /**
         * There is no default, so battleTitle stays null unless a value is configured.
         */
        private val battleStartSound = StringExperiment.create("battles.battleStartSound", null)
        private val streamerButtons = StringListExperiment.create("battles.streamerButtons", NextDateDefaults.BATTLES_STREAMER_BUTTONS_DEFAULT_SORT)
        private val staticGiftsAllowedInChat = IntegerExperiment.create(5, "battles.staticGiftsAllowedInChat")
        private val staticGiftsInChatTimeframe = IntegerExperiment.create(60, "battles.staticGiftsInChatTimeframe")
        private val viewerOverflowButtons  = StringListExperiment.create("battles.viewerOverflowButtons", NextDateDefaults.BATTLES_VIEWERS_BUTTONS_DEFAULT_SORT)
        /**
         * This list and timeDurationOptions default to empty lists. The other list experiments
         * take their defaults from NextDateDefaults.
         */
        private val streamerOverflowButtons = StringListExperiment.create("battles.streamerOverflowButtons", emptyList())
        private val chatHighlightsEnabled = BooleanExperiment.create("battles.chatHighlightsEnabled", BooleanVariant.OFF)
        private val streamerSettingsSort = StringListExperiment.create("battles.streamerSettingsSort", NextDateDefaults.STREAMER_SETTINGS_BUTTONS_DEFAULT_SORT)
        private val giftingEnabled = BooleanExperiment.create("battles.giftingEnabled", BooleanVariant.ON)
        private val differentTimeOptionsEnabled = BooleanExperiment.create("battles.differentTimeOptionsEnabled", BooleanVariant.OFF)
        private val timeDurationOptions = StringListExperiment.create("battles.timeDurationOptions", emptyList<String>())
        private val timeDurationDefault = IntegerExperiment.create(180, "battles.timeDurationDefault")
    }

    /**
     * Every getter reads the container on each access, and nothing is cached here.
     */
    override val isBattleBannerEnabled: Boolean
        get() = battlesEnabled.isOn(config)

    override val isBattleGiftsEnabled: Boolean
        get() = canStartBattle.isOn(config)

    override val isBattleChatEnabled: Boolean
        get() = showVsInFeed.isOn(config)

    override val isBattleGuestsEnabled: Boolean
        get() = showTagsInFeed.isOn(config)

    override val isBattleTimerEnabled: Boolean
        get() = animatedGiftsIconsEnabled.isOn(config)

    override val isBattleHapticsEnabled: Boolean
        get() = giftingEnabled.isOn(config)

    override val isBattleSoundEnabled: Boolean
        get() = canFavoriteInCooldown.isOn(config)

    override val isBattleReplayEnabled: Boolean
        get() = chatHighlightsEnabled.isOn(config)

    override val isBattleInviteEnabled: Boolean
        get() = rematchEnabled.isOn(config)

    override val isBattleRankingEnabled: Boolean
        get() = canSkipBattle.isOn(config)

    override val isBattleSpectatorsEnabled: Boolean
        get() = showBattleEndMessage.isOn(config)

    override val isBattleModalEnabled: Boolean
        get() = displayChallengersList.isOn(config)

    override val battleDurationSeconds: Int
        get() = staticGiftsInChatTimeframe.getValue(config)

    override val battleMaxGuests: Int
        get() = minimumBattleWins.getValue(config)

    override val battleVoteLimit: Int
        get() = timeDurationDefault.getValue(config)

    override val punishmentSeconds: Int
        get() =staticGiftsAllowedInChat.getValue(config)

    override val battleEmojis: List<String>
        get() = streamerOverflowButtons.getValue(config)

    override val battleSuggestedTags: List<String>
        get() = viewerOverflowButtons.getValue(config)

    override val battleTags: List<String>
        get() = streamerSettingsSort.getValue(config)

    override val battleBlockedWords: List<String>
        get() = streamerButtons.getValue(config)

    /**
     * Appends the ".ogg" extension to the configured name, so "start" becomes "start.ogg". The
     * result stays null when nothing is set.
     */
    override val battleTitle: String?
        get() = battleStartSound.getValue(config)?.plus(".ogg")

    override val isBattleRequestEnabled: Boolean
        get() = newUserExperienceEnabled.isOn(config)

    override val isBattleScoreVisible: Boolean
        get() = showBattleWins.isOn(config)

    /**
     * Each entry must parse as a decimal Int, and a non-numeric entry throws
     * NumberFormatException. The empty default gives an empty list. Each read builds a new
     * ArrayList.
     */
    override val battleRewards: ArrayList<Int>
        get() = timeDurationOptions.getValue(config).map { it.toInt() }.toCollection(ArrayList())

    override val isBattleVotingEnabled: Boolean
        get() = differentTimeOptionsEnabled.isOn(config)
}
