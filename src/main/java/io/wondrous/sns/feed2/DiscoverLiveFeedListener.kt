/*
 * Receives a discover row's view-all request with its category arguments and tracker.
 */
package io.wondrous.sns.feed2

import io.wondrous.sns.feed2.discover.DiscoverCategoryArgs
import io.wondrous.sns.tracking.SnsTracker

interface DiscoverLiveFeedListener {
    fun onViewAll(args: DiscoverCategoryArgs, tracker: SnsTracker)
}
