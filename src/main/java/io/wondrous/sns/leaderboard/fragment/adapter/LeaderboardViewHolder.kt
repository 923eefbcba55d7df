/*
 * Shared base for ranked user rows. It wires row clicks and follow clicks to the callback. bind
 * fills the name, details, avatar, earnings, follow state, badges, rank, live flag and divider,
 * and for contest items the counter pill style. Rank comes from the row's position relative to the
 * first Item in the bound list, and bindRank is open so subclasses can restyle ranks. Each toggled
 * view is set in both branches, so a recycled holder carries no visibility over from its previous
 * item.
 */
package io.wondrous.sns.leaderboard.fragment.adapter

import android.view.View

import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsPillType
import io.wondrous.sns.leaderboard.fragment.LeaderboardActionsCallback
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem
import io.wondrous.sns.leaderboard.views.SnsLeaderboardAdapterItemView
import io.wondrous.sns.util.extensions.applyFlag

internal abstract class LeaderboardViewHolder<T : LeaderboardItem.Item>(
    itemView: View,
    private val imageLoader: ImageLoader,
    private val callback: LeaderboardActionsCallback,
    private val detailsEnabled: Boolean,
    private val liveIndicatorEnabled: Boolean
) : RecyclerListViewHolder<T>(itemView) {

    val adapterItemView = itemView.findViewById<SnsLeaderboardAdapterItemView>(R.id.snsLeaderboardAdapterItem)
    protected val dividerView = itemView.findViewById<View>(R.id.snsLeaderboardItemDivider)

    init {
        itemView.setOnClickListener { item?.let { callback.onItemClicked(it) } }
        // Both listeners read the item at click time; the follow toggle asks for the opposite of
        // the current isFollowed value.
        adapterItemView.setFollowClickListener { item?.let { callback.onItemToggled(it, !it.isFollowed) } }
    }

    override fun bind(item: T, position: Int, items: List<Any>) {
        super.bind(item, position, items)

        // The follow control is turned off on the row for the current user.
        adapterItemView.setFollowEnabled(!item.isUserMe)

        adapterItemView.setUserName(item.fullName)
        if (detailsEnabled) {
            adapterItemView.setUserDetails(item.displayName)
        }
        adapterItemView.setUserDetailsVisible(detailsEnabled)

        item.avatarUrl.apply {
            // Null or empty URLs fall back to the round empty-avatar drawable.
            if (this.isNullOrEmpty()) {
                imageLoader.loadResource(R.drawable.sns_empty_avatar_round, adapterItemView.avatarView)
            } else {
                imageLoader.loadImage(this, adapterItemView.avatarView, ImageLoader.ImageOptions.AVATAR)
            }
        }
        adapterItemView.setUserEarnings(item.earnings)
        adapterItemView.setFollowed(item.isFollowed)

        adapterItemView.verifiedBadgeView.visibility = if (item.isVerified) View.VISIBLE else View.GONE
        val isVip = item.isVip
        adapterItemView.topGifterBadgeView.visibility = if (isVip) View.VISIBLE else View.GONE
        if (isVip) {
            adapterItemView.setTopGifterBadgeStyle(item.badgeTier)
        }

        val firstItemIndex = items.indexOfFirst { it is LeaderboardItem.Item }
        // Rank is one-based from the first Item. With one banner ahead (first Item at index 1),
        // position 1 gives rank 1 and position 4 gives rank 4.
        bindRank(item, position - firstItemIndex + 1)

        adapterItemView.setIsLive(liveIndicatorEnabled && item.isLive)

        // Passes true for every row except the one at the last index of items.
        dividerView.applyFlag(position != items.size - 1)

        if (item is LeaderboardItem.Contest) {
            when (item.pillType) {
                // Unique-gifter contests use their own pill color with icon id 0; every other pill
                // type gets the diamond color and icon.
                SnsPillType.UNIQUE_GIFTER -> adapterItemView.setCounterPillStyle(R.color.sns_uniques_gifter_view_color, 0)
                else -> adapterItemView.setCounterPillStyle(R.color.sns_diamond_count_view_color, R.drawable.sns_ic_list_diamond_white)
            }
        }
    }

    /**
     * Ranks 1 to 3 show a cup icon and a colored background, with the number hidden. Other ranks
     * show the number on positionBackground, with the cup views hidden. Subclasses may override
     * this to change the styling.
     */
    open fun bindRank(item: T, rank: Int) {
        with(adapterItemView) {
            when (rank) {
                1 -> {
                    setRankDrawables(R.drawable.sns_ic_top_gold_cup, R.drawable.sns_leaderboard_gold_bg)
                    positionNumberView.visibility = View.GONE
                    topRankIcon.visibility = View.VISIBLE
                    topRankBackground.visibility = View.VISIBLE
                }
                2 -> {
                    setRankDrawables(R.drawable.sns_ic_top_silver_cup, R.drawable.sns_leaderboard_silver_bg)
                    positionNumberView.visibility = View.GONE
                    topRankIcon.visibility = View.VISIBLE
                    topRankBackground.visibility = View.VISIBLE
                }
                3 -> {
                    setRankDrawables(R.drawable.sns_ic_top_bronze_cup, R.drawable.sns_leaderboard_bronze_bg)
                    positionNumberView.visibility = View.GONE
                    topRankIcon.visibility = View.VISIBLE
                    topRankBackground.visibility = View.VISIBLE
                }
                else -> {
                    positionNumberView.text = "$rank"
                    positionNumberView.background = positionBackground
                    positionNumberView.visibility = View.VISIBLE
                    topRankIcon.visibility = View.GONE
                    topRankBackground.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        private const val ZERO_CONSTANT = 0
    }
}
