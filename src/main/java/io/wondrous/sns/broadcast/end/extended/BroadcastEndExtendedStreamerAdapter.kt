/*
 * Binds each StreamerProfileWithLikesAndViews item into one full-width streamer card. The card
 * shows badges, the about text, a details summary, follower and diamond counts, view and like
 * stats, a photo pager and the last-online status. Each StreamerHolder looks up its views once,
 * when it is created, and sends favorite-button taps to onFavoriteClicked with the item at its
 * current position. renderConfig and collapsedLinesCount are read on every bind, so a new value
 * only shows on cards bound after it is set.
 */
package io.wondrous.sns.broadcast.end.extended

import com.meetme.util.androidx.recyclerview.BaseListAdapter
import com.meetme.util.androidx.recyclerview.SpanSizeProvider
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.meetme.util.android.SurfaceViewHelper
import de.renmezo.calrivex.R
import io.wondrous.sns.BadgeUtils
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.broadcast.formatter.LiveOnlineFormatter
import io.wondrous.sns.data.model.metadata.StreamerProfile
import io.wondrous.sns.model.UserRenderConfig
import io.wondrous.sns.ui.adapters.PhotoPagerAdapter
import io.wondrous.sns.util.Users
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.views.SnsReadMoreTextView
import java.text.NumberFormat
import java.util.Locale

internal class BroadcastEndExtendedStreamerAdapter(
    val snsImageLoader: ImageLoader,
    val onFavoriteClicked: (profile: StreamerProfile) -> Unit
) : BaseListAdapter<StreamerProfileWithLikesAndViews, RecyclerView.ViewHolder>(), SpanSizeProvider {

    /**
     * All four flags start false. Each bind passes them to Users.formatDetailsSlashed to build the
     * summary line.
     */
    var renderConfig: UserRenderConfig = UserRenderConfig(false, false, false, false)
    /**
     * Passed to the read-more view on every bind; it stays 4 until a caller replaces it.
     */
    var collapsedLinesCount: Int = 4

    /**
     * Every view type produces a StreamerHolder, so the adapter has only one card layout.
     */
    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): RecyclerView.ViewHolder = StreamerHolder(parent)

    override fun getItemViewType(position: Int) = 3

    /** The streamer takes the whole row of the grid. */
    override fun getSpanSize(position: Int) = 3

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as StreamerHolder) {
            val item = getItem(position)
            val streamerProfile = item.streamerProfile

            // The container and both stat views are made visible first, because the zero-stats
            // check below may hide the two stat views again; running these steps in the other
            // order would undo the hiding.
            SurfaceViewHelper.setVisibility(
                View.VISIBLE,
                viewersAndLikesContainer,
                viewsCount,
                likesCount
            )

            topStreamerBadge.applyFlag(streamerProfile.isTopStreamer)
            topGifterBadge.applyFlag(streamerProfile.isTopGifter)
            // The tier icon is looked up only for top gifters, whose badge is the only one enabled
            // here.
            if (streamerProfile.isTopGifter) {
                topGifterBadge.setImageResource(BadgeUtils.getTopGifterIconRes(streamerProfile.badgeTier))
            }
            val displayName = streamerProfile.displayName
            // A null name leaves the old text in place, but the visibility step below hides the
            // view anyway, since isNullOrBlank is true for null.
            if (displayName != null) {
                aboutMe.text = displayName
            }
            aboutMe.setLinesCountCollapsed(collapsedLinesCount)
            aboutMe.isVisible = !displayName.isNullOrBlank()
            aboutMeSummary.text = Users.formatDetailsSlashed(itemView.context, streamerProfile,
                renderConfig.showGender,
                renderConfig.showLocation,
                renderConfig.showAge,
                renderConfig.hideIfNotEnoughData
            )
            // Missing counts are shown as 0 rather than left blank.
            favoritesCount.text = numberFormat.format(streamerProfile.counts?.totalFollowers ?: 0)
            username.text = streamerProfile.fullName

            favoriteGroup.applyFlag(!streamerProfile.isFollowing)
            diamondsCount.text = numberFormat.format(streamerProfile.counts?.lifeTimeDiamonds ?: 0L)
            // The diamond count is enabled only when the lifetime total is above zero; for
            // example, null counts give 0L and the flag is false.
            diamondsCount.applyFlag((streamerProfile.counts?.lifeTimeDiamonds ?: 0L) > 0L )

            // Stats are hidden only when both values are zero; with views = 5 and likes = 0 both
            // are shown, and likes reads "0".
            val showStats = !(item.views == 0 && item.likes == 0)
            viewsCount.isVisible = showStats
            likesCount.isVisible = showStats

            // Uses the holder's locale-aware formatter, so 12345 is shown as "12,345" under a US
            // default locale.
            viewsCount.text = numberFormat.format(item.views)
            likesCount.text = numberFormat.format(item.likes)

            pagerAdapter.setPhotos(streamerProfile.photos)

            // A null status makes TextUtils.isEmpty true, so the view is disabled and its text is
            // set to null.
            val lastOnlineText = onlineFormatter.formatOnlineStatus(itemView.context, streamerProfile)
                ?.uppercase(Locale.getDefault())
            lastOnline.applyFlag(!TextUtils.isEmpty(lastOnlineText))
            lastOnline.text = lastOnlineText
        }
    }

    /**
     * An inner class so the holder can reach getItem, snsImageLoader and onFavoriteClicked from
     * the enclosing adapter.
     */
    inner class StreamerHolder(parent: ViewGroup): RecyclerView.ViewHolder(
        parent.inflate(R.layout.sns_broadcast_end_deeplink_streamer_item, false)
    ) {

        internal val topStreamerBadge: View = itemView.findViewById(R.id.topStreamerBadge)
        internal val topGifterBadge: ImageView = itemView.findViewById(R.id.topGifterBadge)
        internal val aboutMe: SnsReadMoreTextView = itemView.findViewById(R.id.sns_broadcast_end_deeplink_about_me)
        internal val aboutMeSummary: TextView = itemView.findViewById(R.id.sns_broadcast_end_deeplink_about_me_summary)
        internal val favoritesCount: TextView = itemView.findViewById(R.id.sns_broadcast_end_deeplink_favorites_count)
        internal val username: TextView = itemView.findViewById(R.id.sns_broadcast_end_deeplink_username)
        internal val favoriteButton: View = itemView.findViewById(R.id.sns_broadcast_end_deeplink_favorite_button)
        internal val favoriteGroup: androidx.constraintlayout.widget.Group = itemView.findViewById(R.id.sns_broadcast_end_favorite_group)
        internal val diamondsCount: TextView = itemView.findViewById(R.id.diamondCount)
        internal val lastOnline: TextView = itemView.findViewById(R.id.sns_broadcast_end_deeplink_last_online)
        internal val viewersAndLikesContainer: View = itemView.findViewById(R.id.diamondViewersAndLikesContainer)
        internal val viewsCount: TextView = itemView.findViewById(R.id.viewsCount)
        internal val likesCount: TextView = itemView.findViewById(R.id.viewerLikesCount)
        /**
         * Created per holder, using the default locale as it stands when the holder is created.
         */
        internal val numberFormat: NumberFormat = NumberFormat.getInstance(Locale.getDefault())
        /**
         * Each holder owns its own pager adapter; every bind replaces its photos with the bound
         * profile's photos.
         */
        internal val pagerAdapter = PhotoPagerAdapter(snsImageLoader, false)
        internal val onlineFormatter: LiveOnlineFormatter = LiveOnlineFormatter

        init {
            val pager: ViewPager = itemView.findViewById(R.id.sns_broadcast_end_deeplink_view_pager)
            // The position is looked up at click time, so a recycled holder reports the item it
            // currently shows.
            favoriteButton.setOnClickListener {
                val item = getItem(adapterPosition)
                onFavoriteClicked(item.streamerProfile)
            }
            pager.adapter = pagerAdapter
        }
    }
}
