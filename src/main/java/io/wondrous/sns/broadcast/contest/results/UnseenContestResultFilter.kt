/*
 * Keeps a history entry only when its contest is finalized, the user has a position in it and its
 * id is not in the seen set given at construction.
 */
package io.wondrous.sns.broadcast.contest.results

import io.wondrous.sns.data.contests.SnsUserContest
import io.wondrous.sns.data.contests.SnsContestState

internal class UnseenContestResultFilter(private val seenContestIds: Set<String>) : (SnsUserContest) -> Boolean {

    override fun invoke(userContest: SnsUserContest): Boolean {
        val contest = userContest.contest
        return contest.state == SnsContestState.FINALIZED
            && userContest.position != null
            && !seenContestIds.contains(contest.id)
    }
}
