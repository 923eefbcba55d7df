package io.wondrous.sns.feed2

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.DataSnsUser
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.feed2.datasource.SnsDataSourceLiveFeedFavorite
import io.wondrous.sns.feed2.datasource.SnsDataSourceLiveFeedSuggested
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.SuggestedUserVideoFeedItem
import javax.inject.Inject

class LiveFeedFavoriteFragment : AbsLiveFeedFragment<LiveFeedFavoriteFragment>() {

    @Inject lateinit var dataSourceFactory: SnsDataSourceLiveFeedFavorite.Factory
    @Inject lateinit var suggestedDataSourceFactory: SnsDataSourceLiveFeedSuggested.Factory

    override fun createInjector() = FavoriteFeedPresenter(this)

    override val tab = LiveFeedTab.FOLLOWING

    private val sourceName = "following"

    override fun getTabName() = sourceName

    /**
     * Suggestion cards report their own view source, and all other items report the tab name.
     */
    override fun getViewSource(videoItem: LiveFeedItem) =
        when (videoItem) {
            is SuggestedUserVideoFeedItem -> "following_suggestions"
            else -> sourceName
        }

    override fun onFeedReady() {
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
        subscribeToViewLifecycle(viewModel.suggestionFollowChanged) { event ->
            val adapter = adapter
            // The followed set is updated first so that the rebind triggered below reads the new
            // state.
            if (event.isFollowed) {
                adapter.followedUserIds.add(event.userId)
            } else {
                adapter.followedUserIds.remove(event.userId)
            }
            adapter.currentList?.let { items ->
                // find the suggestion card of the user whose follow state changed
                val changedItem = items.firstOrNull { item ->
                    item is SuggestedUserVideoFeedItem &&
                        item.video.userDetails?.let { (it.user as DataSnsUser).id } == event.userId
                }
                // indexOf(null) gives -1 when no card matches, which skips the notify. Only the
                // first matching card is refreshed.
                val index = items.indexOf(changedItem)
                if (index != -1) {
                    // Passing isFollowed as the payload lets the adapter rebind only the follow
                    // state.
                    adapter.notifyItemChanged(index, event.isFollowed)
                }
            }
        }
        val recyclerView = recyclerView
        recyclerView.layoutManager?.let {
            (it as GridLayoutManager).spanSizeLookup =
                object : SpanSizeLookup() {
                    // With NUM_SPANS (6) columns, default items take 3 for two per row, type 2
                    // takes 2 for three per row, and types 3 to 5 fill the row.
                    override fun getSpanSize(position: Int): Int =
                        when (recyclerView.adapter?.getItemViewType(position)) {
                            2 -> 2
                            3, 4, 5 -> NUM_SPANS
                            else -> 3
                        }
                }
        } ?: throw NullPointerException("null cannot be cast to non-null type androidx.recyclerview.widget.GridLayoutManager")
        // The same padding goes on the left and right, with none at the top or bottom.
        recyclerView.setPadding(resources.getDimension(R.dimen.sns_broadcast_feed_grid_padding).toInt(), 0, resources.getDimension(R.dimen.sns_broadcast_feed_grid_padding).toInt(), 0)
    }

    override fun createGridDecoration(): RecyclerView.ItemDecoration =
        FavoriteSuggestionGridDecoration(resources.getDimension(R.dimen.sns_broadcast_feed_grid_suggestion_vertical_padding).toInt(), feedTheme.gridSpacing, feedTheme.numColumns)

    companion object {
        private const val NUM_SPANS = 6
        const val DEFAULT_INDEX = 0
    }
}
