package io.wondrous.sns

import io.wondrous.sns.broadcast.contest.BroadcastContestPreviewFragment
import io.wondrous.sns.broadcast.contest.view.DisplayMode
import io.wondrous.sns.data.model.SnsUserDetails

/**
 * Same as BroadcastFragmentShowContestsInBattles1, COMPACT mode included. fragment.callback must
 * be available whenever invoke is called.
 */
internal class BroadcastFragmentShowContestsInBattles2(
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
