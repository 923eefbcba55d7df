/*
 * Maps each leaderboard item to a layout and builds the matching view holder, with list diffs
 * computed asynchronously through LeaderboardItemCallback. The layout resource id doubles as the
 * view type. getItemViewType picks it from the item's class and, for contest rows, from the row's
 * place in the list. onCreateViewHolder then inflates that id and picks the holder class from it.
 * The two flags are copied into each holder when it is created.
 */
package io.wondrous.sns.leaderboard.fragment.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.androidx.recyclerview.AsyncDifferAdapterDelegate
import com.meetme.util.androidx.recyclerview.RecyclerListAdapter
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.leaderboard.LeaderboardType
import io.wondrous.sns.leaderboard.fragment.LeaderboardActionsCallback
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem
import io.wondrous.sns.util.extensions.inflate

internal class LeaderboardAdapter(
    private val leaderboardType: LeaderboardType,
    private val imageLoader: ImageLoader,
    private val callback: LeaderboardActionsCallback
) : RecyclerListAdapter<LeaderboardItem, RecyclerListViewHolder<LeaderboardItem>>(
    AsyncDifferAdapterDelegate.createFactory(LeaderboardItemCallback())
) {

    /**
     * Read only in onCreateViewHolder, so set this before the list is shown; holders already
     * created keep the old value.
     */
    var liveIndicatorEnabled: Boolean = false
    /**
     * Passed to holders as their detailsEnabled flag, which fills and shows the user details line;
     * the same timing rule as liveIndicatorEnabled applies.
     */
    var locationEnabled: Boolean = true

    override fun replaceList(newList: List<LeaderboardItem>?) {
        super.replaceList(newList)
    }

    override fun getItemViewType(position: Int): Int {
        val item = currentList[position]
        return when {
            item is LeaderboardItem.EmptyState -> {
                R.layout.sns_leaderboard_empty_generic
            }
            item is LeaderboardItem.Global -> {
                R.layout.sns_leaderboard_default_item
            }
            item is LeaderboardItem.Contest -> {
                val firstItemIndex = currentList.indexOfFirst { it is LeaderboardItem.Item }
                // Counts from the first Item rather than from zero, so leading banner or countdown
                // rows are skipped. With a banner at 0, a countdown at 1 and winners = 2,
                // positions 2 and 3 use the winner layout and position 4 the default one.
                if (position - firstItemIndex < item.style.winners) {
                    R.layout.sns_leaderboard_contest_winner_item
                } else {
                    R.layout.sns_leaderboard_default_item
                }
            }
            item is LeaderboardItem.Banner -> {
                R.layout.sns_leaderboard_banner_item
            }
            item is LeaderboardItem.ContestCountdown -> {
                R.layout.sns_leaderboard_contest_countdown_item
            }
            else -> {
                // Any other item type throws, so a new LeaderboardItem subtype needs a branch here
                // and in onCreateViewHolder.
                error("Unknown item: $item")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerListViewHolder<LeaderboardItem> {
        val view = parent.inflate(viewType, false)
        val viewHolder = when {
            viewType == R.layout.sns_leaderboard_empty_generic -> {
                // The empty-state row gets a wrap-content height in place of whatever height its
                // layout declared.
                val params = view.layoutParams as RecyclerView.LayoutParams
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT
                view.layoutParams = params
                LeaderboardEmptyStateViewHolder(view)
            }
            viewType == R.layout.sns_leaderboard_default_item -> {
                LeaderboardGlobalViewHolder(view, imageLoader, callback, leaderboardType, locationEnabled, liveIndicatorEnabled)
            }
            viewType == R.layout.sns_leaderboard_contest_winner_item -> {
                LeaderboardWinnerViewHolder(view, imageLoader, callback, locationEnabled, liveIndicatorEnabled)
            }
            viewType == R.layout.sns_leaderboard_banner_item -> {
                LeaderboardBannerViewHolder(view, imageLoader, callback)
            }
            viewType == R.layout.sns_leaderboard_contest_countdown_item -> {
                LeaderboardContestCountdownViewHolder(view)
            }
            else -> {
                error("Unknown view type: $viewType")
            }
        }

        @Suppress("UNCHECKED_CAST")
        return viewHolder as RecyclerListViewHolder<LeaderboardItem>
    }
}
