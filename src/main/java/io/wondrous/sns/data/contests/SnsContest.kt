/*
 * Holds one contest's timing, style, awards and state as immutable data. Networks, awards and
 * sweet-spot positions default to empty lists, and state defaults to CREATED.
 */
package io.wondrous.sns.data.contests

data class SnsContest(
    val id: String,
    val name: String,
    val networks: List<String> = emptyList(),
    val startTimeMs: Long,
    val endTimeMs: Long,
    val timeLeftToShowTimerMs: Long,
    val streamMinStartPosition: Int,
    val style: SnsContestStyle,
    val awards: List<SnsContestAward> = emptyList(),
    val state: SnsContestState = SnsContestState.CREATED,
    val sweetSpotPositions: List<Int> = emptyList()
)
