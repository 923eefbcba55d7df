package io.wondrous.sns

import io.wondrous.sns.broadcast.contest.BroadcastContestPreviewFragment
import io.wondrous.sns.broadcast.contest.view.DisplayMode
import io.wondrous.sns.data.model.SnsUserDetails

/**
 * Builds the preview in NORMAL mode. Username and broadcaster flag are read only when invoke runs,
 * so fragment.callback must be set by then.
 */
internal class BroadcastFragmentShowContests1(
    details: SnsUserDetails,
    fragment: BroadcastFragment
) : () -> BroadcastContestPreviewFragment {
    private val details: SnsUserDetails
    private val fragment: BroadcastFragment
    override operator fun invoke(): BroadcastContestPreviewFragment {
        return BroadcastContestPreviewFragment.newInstance(
            details.getUsername(),
            fragment.callback.isBroadcaster(),
            DisplayMode.NORMAL
        )
    }

    init {
        this.details = details
        this.fragment = fragment
    }
}
