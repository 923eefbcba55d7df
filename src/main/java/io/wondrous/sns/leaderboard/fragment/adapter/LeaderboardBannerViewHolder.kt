/*
 * Shows a contest banner row. It tints the row with the contest color when the contest has
 * winners, loads the banner image with a placeholder, and passes the contest's site URL to the
 * callback on tap.
 */
package io.wondrous.sns.leaderboard.fragment.adapter

import android.view.View

import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.broadcast.contest.view.ContestBannerView
import io.wondrous.sns.leaderboard.fragment.LeaderboardActionsCallback
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem

internal class LeaderboardBannerViewHolder(
    itemView: View,
    private val imageLoader: ImageLoader,
    private val callback: LeaderboardActionsCallback
) : RecyclerListViewHolder<LeaderboardItem.Banner>(itemView) {

    private val bannerView = itemView.findViewById<ContestBannerView>(R.id.snsLeaderboardBannerItem)

    init {
        // Reads the bound item at click time, so a tap before the first bind does nothing.
        bannerView.setOnClickListener { item?.let { callback.onUserClicked(it.style.siteUrl) } }
    }

    override fun bind(item: LeaderboardItem.Banner, position: Int, items: List<Any>) {
        super.bind(item, position, items)

        // Color 0 is fully transparent, so banners for contests without winners get no row tint;
        // the countdown row follows the same rule.
        itemView.setBackgroundColor(if (item.style.winners > 0) item.style.primaryColor else ZERO_CONSTANT)

        val imageUrl = item.imageUrl
        if (imageUrl != null) {
            val options = ImageLoader.ImageOptions(
                ImageLoader.ImageOptions.Builder().apply { placeholderResId = R.drawable.sns_contest_banner }
            )
            imageLoader.loadImage(imageUrl, bannerView.imageView, options)
        } else {
            bannerView.imageView.setImageResource(R.drawable.sns_contest_banner)
        }
    }

    private companion object {
        private const val ZERO_CONSTANT = 0
    }
}
