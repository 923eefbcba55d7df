/*
 * Runs the following tab of the live feed. Once the feed is ready, it hands the following data
 * source to the view model and pushes each emitted item list into the adapter. The grid's span
 * sizes depend on view type, the grid has side padding, and it uses a suggestion decoration built
 * from the theme.
 */
package io.wondrous.sns.feed2

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.feed2.datasource.SnsDataSourceLiveFeedFollowing
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.SuggestedUserVideoFeedItem
import javax.inject.Inject

class LiveFeedFavoriteFragment : AbsLiveFeedFragment<LiveFeedFavoriteFragment>() {

    @Inject lateinit var dataSourceFactory: SnsDataSourceLiveFeedFollowing.Factory

    override fun createInjector() = FragmentInjector<LiveFeedFavoriteFragment> { fragment -> getSnsComponent().inject(fragment) }

    override fun getTab() = LiveFeedTab.FOLLOWING

    private val sourceName = "following"

    override fun getTabName() = sourceName

    /**
     * Suggested users are reported under their own view source, and every other item uses
     * "following".
     */
    override fun getViewSource(videoItem: LiveFeedItem) =
        when (videoItem) {
            is SuggestedUserVideoFeedItem -> "following_suggestions"
            else -> sourceName
        }

    override fun onFeedReady() {
        viewModel.setDataSourceFactory(dataSourceFactory)
        // The fragment itself is the lifecycle owner, so updates stop when the fragment's
        // lifecycle is inactive.
        viewModel.feedItems.observe(this) {
            adapter.submitList(it)
        }
    }

    override fun onAttach(context: Context) {
        initFeedTheme(R.attr.snsLiveFeedFavoriteStyle, R.style.Sns_Feed_Favorite)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = recyclerView
        recyclerView.layoutManager?.let {
            (it as GridLayoutManager).spanSizeLookup =
                object : SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int =
                        when (recyclerView.adapter?.getItemViewType(position)) {
                            // In a grid of NUM_SPANS columns, view type 2 fits three per row,
                            // types 3 to 5 take a whole row, and everything else, including a
                            // missing adapter, fits two per row.
                            2 -> 2
                            3, 4, 5 -> NUM_SPANS
                            else -> 3
                        }
                }
        } ?: throw NullPointerException("null cannot be cast to non-null type androidx.recyclerview.widget.GridLayoutManager")
        // Applies horizontal padding only, with the dimension truncated to whole pixels.
        recyclerView.setPadding(resources.getDimension(R.dimen.sns_broadcast_feed_grid_padding).toInt(), 0, resources.getDimension(R.dimen.sns_broadcast_feed_grid_padding).toInt(), 0)
    }

    override fun createGridDecoration(): RecyclerView.ItemDecoration =
        FavoriteSuggestionGridDecoration(resources.getDimension(R.dimen.sns_broadcast_feed_grid_suggestion_vertical_padding).toInt(), feedTheme.spacing, feedTheme.spanCount)

    companion object {
        // Span width used for the view types that fill a row.
        private const val NUM_SPANS = 6
        const val DEFAULT_INDEX = 0
    }
}
