/*
 * Holds a battle's state, timing settings and two streamers.
 */
package io.wondrous.sns.data.model.battles

data class SnsBattle(
    val battleId: String,
    val tag: SnsTag,
    val state: BattleState,
    val roundDurationSeconds: Int = 60,
    val timeRemainingPillDurationSeconds: Int = 15,
    val cooldownSeconds: Int = 10,
    val roundStartTime: Long = 0,
    val roundEndTime: Long = 0,
    val streamers: List<BattleStreamer>
) {

    /**
     * Exactly two streamers keep the index reads for firstStreamer and secondStreamer in range,
     * since this check runs before them; otherwise construction throws.
     */
    init {
        require(streamers.size == 2)
    }

    val firstStreamer = streamers[0]
    val secondStreamer = streamers[1]
}
