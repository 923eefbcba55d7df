/*
 * Holds the two battler item views and the battle tag of one battle row in the live feed, and
 * provides static helpers that fill an SnsLiveFeedItemView from an SnsUserDetails. The avatar
 * helper shows a default drawable when the user has no profile URL, and otherwise loads that URL
 * through the ImageLoader. The badge helper switches the following and top-streamer badges between
 * VISIBLE and GONE.
 */
package io.wondrous.sns.feed2

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.ui.views.SnsLiveFeedItemView

class LiveFeedBattlesViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val battlerLeft: SnsLiveFeedItemView = view.findViewById(R.id.sns_battler_left)
    val battlerRight: SnsLiveFeedItemView = view.findViewById(R.id.sns_battler_right)
    val battleTag: TextView = view.findViewById(R.id.sns_battle_tag)

    companion object {
        fun bindAvatar(view: SnsLiveFeedItemView, details: SnsUserDetails, imageLoader: ImageLoader) {
            // A null profileUrl gets the fixed default icon, so no image load is started for that
            // user.
            details.profileUrl.let { profileUrl ->
                if (profileUrl == null) {
                    view.setAvatarIcon(R.drawable.sns_ic_default_profile_50)
                } else {
                    imageLoader.load(
                        requireNotNull(details.profileUrl),
                        view.avatarImage,
                        ImageLoader.ImageOptions.DEFAULT
                    )
                }
            }
        }

        fun bindBadges(view: SnsLiveFeedItemView, details: SnsUserDetails) {
            // Both branches set the visibility, so a recycled view never keeps a badge left over
            // from the user it showed before, and GONE makes a hidden badge take no layout space.
            if (details.relations.following) {
                view.followingBadgeVisibility = View.VISIBLE
            } else {
                view.followingBadgeVisibility = View.GONE
            }

            if (details.isTopStreamer) {
                view.topStreamerBadgeVisibility = View.VISIBLE
            } else {
                view.topStreamerBadgeVisibility = View.GONE
            }
        }
    }
}
