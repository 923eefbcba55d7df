/*
 * Chains comparators to sort user challenges by status weight first. Each wrapper breaks ties only
 * when its inner comparator returns zero.
 */
package io.wondrous.sns.challenges.main

import io.wondrous.sns.data.challenges.UserChallenge
import io.wondrous.sns.data.challenges.catalog.ChallengeGroup

internal class ChallengeStatusComparator : Comparator<UserChallenge> {
    override fun compare(o1: UserChallenge, o2: UserChallenge) =
        compareValues(o1.status.weight, o2.status.weight)
}

internal class ChallengeOnboardingComparator(
    private val comparator: Comparator<UserChallenge>
) : Comparator<UserChallenge> {
    override fun compare(o1: UserChallenge?, o2: UserChallenge?): Int {
        return comparator.compare(o1, o2).let {
            // The arguments are swapped so that true sorts before false: among equal statuses,
            // onboarding challenges come first.
            if (it == 0) compareValues(o2?.challenge?.isIntendedForOnboarding, o1?.challenge?.isIntendedForOnboarding)
            else it
        }
    }
}

internal class ChallengeGroupComparator(
    private val comparator: Comparator<UserChallenge>,
    private val group: ChallengeGroup
) : Comparator<UserChallenge> {
    override fun compare(o1: UserChallenge?, o2: UserChallenge?): Int {
        return comparator.compare(o1, o2).let {
            // Swapped arguments put challenges of the given group first; for example, with o1 in
            // another group and o2 in the given group, the result is 1.
            if (it == 0) compareValues(o2?.challenge?.group == group, o1?.challenge?.group == group)
            else it
        }
    }
}
