/*
 * Shows the For You tab of the live feed: it hands the injected data source factory to the view
 * model once the feed is ready, uses an adapter whose leading items can be hidden, and tags each
 * opened video with a view-source label. After the view is created it observes the view model's
 * config mode. Mode INITIAL_VALUE hides the first two list items and may show the preview, and any
 * other mode restores them. The adapter's skippedCount is the shared state, and each change to it
 * is followed by a matching range notification so the list stays in step.
 */
package io.wondrous.sns.feed2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.feed2.LiveFeedViewHolder.LiveFeedViewHolderFactory
import io.wondrous.sns.feed2.datasource.SnsDataSourceLiveFeedForYou
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import io.wondrous.sns.feed.ForYouPreviewStreamsLayoutHolder
import javax.inject.Inject

class LiveFeedForYouFragment : AbsLiveFeedFragment<LiveFeedForYouFragment>() {

    companion object {
        /**
         * Config mode that switches the list to hiding its first two items.
         */
        const val INITIAL_VALUE = 0
    }

    @Inject
    lateinit var dataSourceFactory: SnsDataSourceLiveFeedForYou.Factory

    override fun createInjector(): FragmentInjector<LiveFeedForYouFragment> =
        FragmentInjector { fragment -> getSnsComponent().inject(fragment) }

    override fun getTab(): LiveFeedTab = LiveFeedTab.FOR_YOU

    // the tab's live preview over its list
    override val layoutRes: Int = R.layout.sns_fragment_live_feed_for_you

    override fun onFeedReady() {
        viewModel.setDataSourceFactory(dataSourceFactory)
    }

    override fun createAdapter(
        layoutInflaterForCardItems: LayoutInflater,
        viewHolderFactory: LiveFeedViewHolderFactory
    ): LiveFeedAdapter {
        return LiveFeedForYouAdapter(layoutInflaterForCardItems, viewHolderFactory)
    }

    override fun createViewModel(): FeedViewModel = ViewModelProvider(this, viewModelFactory)[LiveFeedForYouViewModel::class.java]

    override fun getTabName() = "for_you"

    /**
     * Combines the recommendation and following flags into one of four labels; for example,
     * recommended but not followed gives for_you_recommended. Items that are not UserVideoFeedItem
     * get for_you.
     */
    override fun getViewSource(videoItem: LiveFeedItem): String {
        return when (videoItem) {
            is UserVideoFeedItem -> {
                val metadata = videoItem.metadata
                val recommended = metadata.isRecommendation
                val follow = metadata.isFollowing.isFollowing
                when {
                    recommended && follow -> "for_you_recommended_favorite"
                    recommended && !follow -> "for_you_recommended"
                    !recommended && follow -> "for_you_fallback_favorite"
                    else -> "for_you_fallback"
                }
            }
            else -> "for_you"
        }
    }

    override fun onAttach(context: Context) {
        initFeedTheme(
            R.attr.snsLiveFeedForYouStyle,
            R.style.Sns_Feed_ForYou
        )
        super.onAttach(context)
    }

    override fun onResume() {
        // The flag is read before super.onResume runs, and the refresh only happens after super
        // returns.
        val refreshOnResume = liveFlags.shouldRefreshOnResume()
        super.onResume()
        if (refreshOnResume) {
            viewModel.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val forYouViewModel = viewModel as LiveFeedForYouViewModel
        forYouViewModel.liveConfig.observe(viewLifecycleOwner) { value ->
            when (value) {
                INITIAL_VALUE -> {
                    // itemCount depends on skippedCount, so it is sampled before the change. For
                    // example, 10 items become 8 and 2 are removed, while a list of 1 drops to 0
                    // and removes 1. If two items are already skipped, nothing is notified.
                    val countBefore = adapter.itemCount
                    (adapter as LiveFeedForYouAdapter).skippedCount = 2
                    val removed = countBefore - adapter.itemCount
                    if (removed > 0) {
                        adapter.notifyItemRangeRemoved(0, removed)
                    }
                    // the preview shows them instead, unless it ended or opened one this session
                    if (!FeedSharedViewModel.temporarilyDisallowPreview) {
                        ForYouPreviewStreamsLayoutHolder.showPreview(childFragmentManager)
                    }
                }
                else -> {
                    // This reverses the branch above: with 8 shown of 10, clearing the skip
                    // reveals 2 at the top.
                    val countBefore = adapter.itemCount
                    (adapter as LiveFeedForYouAdapter).skippedCount = 0
                    val inserted = adapter.itemCount - countBefore
                    if (inserted > 0) {
                        adapter.notifyItemRangeInserted(0, inserted)
                    }
                }
            }
        }
    }
}
