/*
 * Trending tab of the live feed. It identifies the trending tab and injects a trending data source
 * factory. Once the base fragment signals that the feed is ready, it hands that factory to the
 * view model, and it may refresh the feed on resume depending on a live flag.
 */
package io.wondrous.sns.feed2

import android.content.Context
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.feed2.datasource.SnsDataSourceLiveFeedTrending
import javax.inject.Inject

class LiveFeedTrendingFragment : AbsLiveFeedFragment<LiveFeedTrendingFragment>() {

    @Inject
    lateinit var dataSourceFactory: SnsDataSourceLiveFeedTrending.Factory

    override fun getTab(): LiveFeedTab = LiveFeedTab.TRENDING

    override fun getTabName() = "trending"

    override fun createInjector(): FragmentInjector<LiveFeedTrendingFragment> =
        FragmentInjector { fragment -> getSnsComponent().inject(fragment) }

    override fun onAttach(context: Context) {
        // The feed theme is chosen before super.onAttach runs, so the base attach logic already
        // sees it.
        initFeedTheme(R.attr.snsLiveFeedTrendingStyle, R.style.Sns_Feed_Trending)
        super.onAttach(context)
    }

    override fun onFeedReady() {
        viewModel.setDataSourceFactory(dataSourceFactory)
    }

    override fun onResume() {
        // The flag is read before super.onResume, so it captures the value held ahead of the base
        // class's resume logic.
        val shouldRefresh = liveFlags.shouldRefreshOnResume()
        super.onResume()
        if (shouldRefresh) {
            viewModel.refresh()
        }
    }
}
