/*
 * Turns a filtered history entry into dialog args, or into null when the user's place has no
 * diamond award.
 */
package io.wondrous.sns.broadcast.contest.results

import io.wondrous.sns.data.contests.SnsContestDiamondAward
import io.wondrous.sns.data.contests.SnsUserContest

internal class UnseenContestResultMapper(
    private val viewModel: ContestResultsViewModel,
    private val isModalDisplayEnabled: Boolean
) : (SnsUserContest) -> ContestResultsArgs? {

    override fun invoke(userContest: SnsUserContest): ContestResultsArgs? {
        val awards = userContest.contest.awards
        val userPosition = userContest.position
        // Positions start at 1 and awards at index 0, so position 3 reads awards[2]; an absent
        // index or a non-diamond award gives null, which mapNotNull drops. The position is
        // non-null here only because UnseenContestResultFilter runs first.
        val award = awards.getOrNull(userPosition!! - 1) as? SnsContestDiamondAward ?: return null
        val contest = userContest.contest
        return ContestResultsArgs(
            contestId = contest.id,
            position = userPosition,
            diamondAmountReward = award.value,
            banner = contest.style.bannerImageUrl,
            siteUrl = contest.style.siteUrl,
            isModalDisplayEnabled = isModalDisplayEnabled
        )
    }
}
