package io.wondrous.sns.data.model.battles

/**
 * The battle challenges a streamer has received, one profile per challenger.
 */
data class BattleChallenges(
    val challengerProfiles: List<BattleChallengerProfile>
)
