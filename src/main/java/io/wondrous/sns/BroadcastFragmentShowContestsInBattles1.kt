package io.wondrous.sns

import io.wondrous.sns.broadcast.contest.BroadcastContestPreviewFragment
import io.wondrous.sns.broadcast.contest.view.DisplayMode
import io.wondrous.sns.data.model.SnsUserDetails

/**
 * Like BroadcastFragmentShowContests1 but in COMPACT mode. The username and fragment.callback are
 * read only when invoke runs, not at construction.
 */
internal class BroadcastFragmentShowContestsInBattles1(
    details: SnsUserDetails,
    fragment: BroadcastFragment
) : () -> BroadcastContestPreviewFragment {
    private val details: SnsUserDetails
    private val fragment: BroadcastFragment
    override operator fun invoke(): BroadcastContestPreviewFragment {
        return BroadcastContestPreviewFragment.newInstance(
            details.getUsername(),
            fragment.callback.isBroadcaster(),
            DisplayMode.COMPACT
        )
    }

    init {
        this.details = details
        this.fragment = fragment
    }
}
