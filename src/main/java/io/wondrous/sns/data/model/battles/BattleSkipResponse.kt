/*
 * Skip count and limit for a battle, plus whether skips are unlimited and why.
 */
package io.wondrous.sns.data.model.battles

data class BattleSkipResponse(
    val numSkips: Int,
    val maxSkips: Int,
    val unlimitedSkipsEnabled: Boolean,
    val unlimitedSkipsReason: UnlimitedSkipsReason
) {
    enum class UnlimitedSkipsReason {
        TOP_GIFTER,
        TOP_STREAMER,
        UNDEFINED
    }
}
