/*
 * Fills a live feed card from one feed item. The holder looks up its optional child views once.
 * Each bind call takes the user, broadcast and metadata from whichever item type it gets, then
 * shows, hides or styles each child. Config switches are first copied onto the views' enabled
 * state, and later steps read that state back, so that step must run before the rest. Clicks are
 * wired once and act on the most recently bound item. The static hasVisibleFlags check decides
 * both whether the stream description is hidden and whether the pill decoration is drawn.
 */
package io.wondrous.sns.feed2

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LevelListDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.core.view.isVisible

import com.meetme.util.android.Locales
import com.meetme.util.android.SurfaceViewHelper

import de.renmezo.calrivex.R

import io.wondrous.sns.BadgeUtils
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.LiveTopSpotFrameDecoration
import io.wondrous.sns.data.model.VideoMetadata
import io.wondrous.sns.data.model.feed.FeedCardDecorationStyle
import io.wondrous.sns.feed2.model.DiscoverUserVideoFeedItem
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.UserFeedItem
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import io.wondrous.sns.ui.views.FollowingBadge
import io.wondrous.sns.ui.views.SnsDistanceLabelView
import io.wondrous.sns.ui.views.SnsLiveIndicatorView
import io.wondrous.sns.ui.views.SnsOfflineView
import io.wondrous.sns.ui.views.SnsViewersCountView
import io.wondrous.sns.ui.views.TopStreamerBadge
import io.wondrous.sns.util.FeedItemDecorationStyleHelper
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.extensions.orFalse
import io.wondrous.sns.util.extensions.setTextOrHide


/**
 * Every child view is nullable and each step checks for null, so layouts that leave out any of
 * these ids still bind without failing.
 */
open class DefaultLiveFeedViewHolder(view: View, val imageLoader: ImageLoader, listener: LiveFeedViewHolder.LiveFeedViewHolderListener) : LiveFeedViewHolder(view) {

    /**
     * Set by bind and read by the click listeners when a click happens. While it is null, clicks
     * do nothing.
     */
    private var feedItem: LiveFeedItem? = null

    private val broadcastPreview: ImageView? = view.findViewById(R.id.sns_broadcast_preview)
    private val viewerName: TextView? = view.findViewById(R.id.sns_viewer_name)
    private val viewerAge: TextView? = view.findViewById(R.id.sns_viewer_age)
    private val topStreamerBadge: TopStreamerBadge? = view.findViewById(R.id.top_streamer_badge)
    private val topGifterBadge: ImageView? = view.findViewById(R.id.top_gifter_badge)
    private val streamViews: SnsViewersCountView? = view.findViewById(R.id.sns_stream_views)
    private val distanceLabel: SnsDistanceLabelView? = view.findViewById(R.id.sns_live_distance)
    private val followBadge: FollowingBadge? = view.findViewById(R.id.follow_badge)
    private val offlineIndicator: SnsOfflineView? = view.findViewById(R.id.sns_offline_indicator)
    private val liveIndicator: SnsLiveIndicatorView? = view.findViewById(R.id.sns_live_indicator)
    private val streamDescription: TextView? = view.findViewById(R.id.sns_viewer_stream_description)
    private val pollsBadge: ImageView? = view.findViewById(R.id.sns_polls_badge)
    private val topSpotDecoration: LiveTopSpotFrameDecoration? = view.findViewById(R.id.sns_item_view_top_spot_decoration)
    private val recommendedIndicator: View? = view.findViewById(R.id.sns_debug_is_recommended_indicator)
    protected val livePill: TextView? = view.findViewById(R.id.sns_live_feature_pill)

    init {
        // The listeners are registered once here and read feedItem at click time, so rebinding a
        // recycled holder does not need new listeners.
        topStreamerBadge?.setOnClickListener { feedItem?.let(listener::onUserItemClicked) }
        view.setOnClickListener { feedItem?.let(listener::onItemClicked) }
    }

    @CallSuper
    public override fun bind(item: LiveFeedItem?, position: Int, config: LiveFeedViewHolderConfig) {

        // The assignment comes before the null check, so a holder bound to null stops sending
        // clicks for the item it showed before.
        this.feedItem = item
        if (item == null) {
            return
        }

        // Only video items carry a broadcast. For a UserFeedItem it stays null, so isOnline is
        // false and the offline indicator applies to it.
        val broadcast = when (item) {
            is UserVideoFeedItem -> item.video
            is DiscoverUserVideoFeedItem -> item.video
            else -> null
        }
        // A video item whose broadcast has no user returns early below.
        val user = when (item) {
            is UserFeedItem -> item.user
            is UserVideoFeedItem -> item.video.userDetails
            is DiscoverUserVideoFeedItem -> item.video.userDetails
            else -> null
        }
        // Binding stops below if this is null, so every later step can use the metadata without
        // checking it.
        val videoMetadata = when (item) {
            is UserFeedItem -> item.metadata
            is UserVideoFeedItem -> item.metadata
            is DiscoverUserVideoFeedItem -> item.metadata
            else -> null
        }
        // A non-empty city gets an "@" prefix, so "Berlin" becomes "@Berlin". A null or empty city
        // passes through unchanged and is later hidden by setTextOrHide.
        val streamDescriptionText = when (item) {
            is UserFeedItem -> item.user.city.let { if (it.isNullOrEmpty()) it else "@$it" }
            else -> null
        }

        if (videoMetadata == null || user == null) {
            return
        }
        // Config switches are stored as each view's isEnabled flag, and the steps below read them
        // back through isEnabled.
        topStreamerBadge?.isEnabled = config.isTopStreamerEnabled()
        topGifterBadge?.isEnabled = config.isTopGifterEnabled()
        viewerAge?.isEnabled = config.isStreamerAgeEnabled()
        pollsBadge?.isEnabled = config.isPollsIconEnabled()
        distanceLabel?.isEnabled = config.isDistanceDisplayEnabled()
        // Items without a broadcast always allow the description. Video items allow it only when
        // the config does.
        streamDescription?.isEnabled = broadcast == null || config.isStreamDescriptionsEnabled()

        // start with the things that always appear
        viewerName?.text = user.fullName
        val photoUrl = user.avatarUrl
        val isOnline = broadcast != null && broadcast.isActive

        // initialize with the current placeholder and reset
        broadcastPreview?.let { preview ->
            if (photoUrl != null) {
                imageLoader.loadImage(photoUrl, preview, ImageLoader.ImageOptions.PROFILE)
            } else {
                imageLoader.loadResource(R.drawable.sns_ic_default_profile_50_normal, preview)
            }
            // The filter is reset on every bind because recycled holders keep the previous card's
            // state. The picture turns grayscale only when the offline indicator is enabled and
            // the broadcast is not active.
            if (offlineIndicator != null) {
                if (!offlineIndicator.isEnabled || isOnline) {
                    preview.colorFilter = null
                } else {
                    preview.colorFilter = blackAndWhiteColorFilter
                }
            }
        }

        // When the age view is disabled, its text and visibility are left untouched.
        val level = user.age
        if (viewerAge != null && viewerAge.isEnabled) {
            if (level == null) {
                viewerAge.visibility = View.GONE
            } else {
                viewerAge.text = viewerAge.context.getString(R.string.sns_live_feed_age, level)
                viewerAge.visibility = View.VISIBLE
            }
        }

        // We may have a broadcast for VideoItems, but not for users
        streamViews?.setViewerCount(broadcast?.viewersCount?.toLong() ?: 0L)

        // add flag if broadcast and is ongoing
        liveIndicator?.let { it.applyFlag(it.isEnabled && broadcast?.isActive == true) }

        // The indicator shows when there is no broadcast or when it is not active. With both
        // indicators enabled, exactly one of live and offline is flagged.
        offlineIndicator?.let { it.applyFlag(it.isEnabled && broadcast?.isActive != true) }

        val distance = videoMetadata.distanceInKm

        if (distanceLabel != null) {
            // Zero and negative distances hide the label. The text is cleared so a recycled view
            // shows no stale value.
            if (distanceLabel.isEnabled && !(distance <= 0f)) {
                if (Locales.usesMetric()) {
                    // Kilometres are rounded and raised to at least 1: 0.3 rounds to 0 and shows
                    // as 1, and 2.6 shows as 3.
                    distanceLabel.text = distanceLabel.context.getString(R.string.sns_distance_km, Math.round(distance).coerceAtLeast(1))
                } else {
                    distanceLabel.text = distanceLabel.context.getString(R.string.sns_distance_mi, Locales.kilometersToMiles(distance))
                }
                distanceLabel.visibility = View.VISIBLE
            } else {
                distanceLabel.text = null
                distanceLabel.visibility = View.GONE
            }
        }

        topStreamerBadge?.let { it.applyFlag(it.isEnabled && user.isTopStreamer) }

        if (topGifterBadge != null) {
            // The tier icon is set even when the badge ends up hidden, so it is already correct if
            // the badge is flagged on.
            topGifterBadge.setImageResource(BadgeUtils.getTopGifterIconRes(user.badgeTier))
            topGifterBadge.applyFlag(topGifterBadge.isEnabled && user.isTopGifter)
        }

        // A disabled follow badge keeps whatever visibility it already had.
        followBadge?.takeIf { it.isEnabled }?.let { followBadge ->
            followBadge.visibility = if (videoMetadata.isFollowing.isFollowing) View.VISIBLE else View.GONE
        }

        val hasValidBroadcast = broadcast != null
        val isBattleTagEnabled = config.isBattleTagEnabled()
        val tag = videoMetadata.battleTag

        streamDescription?.let {
            when {
                // The battle tag takes priority over the city text and does not check the
                // description's enabled flag. It needs a broadcast, a tag with a non-empty name,
                // and battle tags enabled in config.
                hasValidBroadcast && tag != null
                        && tag.name.isNotEmpty() && isBattleTagEnabled -> {

                    it.text = it.context.getString(R.string.sns_battle_hashtag, tag.name)
                    it.visibility = View.VISIBLE
                }

                it.isEnabled -> it.setTextOrHide(streamDescriptionText)

                else -> it.visibility = View.GONE
            }
        }

        if (pollsBadge != null) {
            val available = videoMetadata.isPoll && pollsBadge.isEnabled
            // the badge shows only for an active poll with the icon enabled
            pollsBadge.applyFlag(available)
        }

        if (config.isRecommendedIndicatorEnabled()) {
            recommendedIndicator?.applyFlag(videoMetadata.isRecommendation)
        } else {
            recommendedIndicator?.visibility = View.GONE
        }

        // This runs after the description was chosen, so any visible decoration flag overrides it,
        // including a battle tag set above.
        val withFlags = hasVisibleFlags(videoMetadata, config)

        if (withFlags) {
            streamDescription?.applyFlag(false)
        }

        topSpotDecoration?.let {
            val isTopSpot = videoMetadata.isTrendingContestLeader
            it.applyFlag(isTopSpot)
            if (isTopSpot) {
                // The cast requires the container background to be a LevelListDrawable. Any other
                // drawable throws a ClassCastException here.
                val topSpotContainer = it.topSpotContainer
                (topSpotContainer.background as LevelListDrawable).level =
                        it.context.resources.getInteger(R.integer.sns_live_decoration_top_spot_frame_level)
                topSpotContainer.applyFlag(true)
            }
        }

        // Decoration
        if (config.getFeedCardDecorationStyle() == FeedCardDecorationStyle.PILL && hasVisibleFlags(videoMetadata, config)) {
            // The first true mode wins, in this order: blind date, date night, next date,
            // featured, battle, next guest. Unlike hasVisibleFlags, this does not check the config
            // switches. For example, a battle stream with the VS icon disabled that is also a
            // trending contest leader passes the check above and still gets the battles style.
            val styleHelper = when {
                videoMetadata.isBlindDateModeActivated -> {
                    FeedItemDecorationStyleHelper(itemView.context, R.attr.snsFeedDecorationStyleBlindDate, R.style.Sns_FeedCard_Decoration_BlindDate)
                }
                videoMetadata.isDateNightModeActivated -> {
                    FeedItemDecorationStyleHelper(itemView.context, R.attr.snsFeedDecorationStyleDateNight, R.style.Sns_FeedCard_Decoration_DateNight)
                }
                videoMetadata.isNextDateGame -> {
                    FeedItemDecorationStyleHelper(itemView.context, R.attr.snsFeedDecorationStyleNextDate, R.style.Sns_FeedCard_Decoration_NextDate)
                }

                videoMetadata.isFeaturedModeActivated -> {
                    FeedItemDecorationStyleHelper(itemView.context, R.attr.snsFeedDecorationStyleFeatured, R.style.Sns_FeedCard_Decoration_Featured)
                }

                videoMetadata.isBattle -> {
                    FeedItemDecorationStyleHelper(itemView.context, R.attr.snsFeedDecorationStyleBattles, R.style.Sns_FeedCard_Decoration_Battles)
                }

                videoMetadata.isNextGuest -> {
                    FeedItemDecorationStyleHelper(itemView.context, R.attr.snsFeedDecorationStyleNextGuest, R.style.Sns_FeedCard_Decoration_NextGuest)
                }
                else -> null
            }

            // A trending contest leader with no other mode passes hasVisibleFlags but gets a null
            // helper here, so the pill is hidden.
            SurfaceViewHelper.setVisible(styleHelper != null, livePill)

            livePill?.text = styleHelper?.text
            livePill?.background = styleHelper?.let {
                GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(it.labelBgStartColor, it.labelBgEndColor))
                        .apply {
                            // The pill uses half of the helper's corner radius value.
                            cornerRadius = it.labelCornerRadius / 2
                        }
            }
        } else {
            livePill?.visibility = View.GONE
        }

        // with the pill and the viewer count both showing, the distance is hidden
        if (streamViews != null
                && distanceLabel != null
                && livePill != null
                && livePill.isVisible.orFalse()
                && streamViews.isVisible
                && distanceLabel.isVisible) {
            // This runs last because it depends on the visibility settled by all the steps above.
            distanceLabel.visibility = View.GONE
        }
    }

    /**
     * Saturation 0 turns the picture grayscale. The filter is built once per holder, the first
     * time an offline card needs it.
     */
    private val blackAndWhiteColorFilter by lazy {
        ColorMatrix()
                .apply { setSaturation(0f) }
                .let { ColorMatrixColorFilter(it) }
    }

    companion object {

        const val defaultIndex = 0

        @JvmStatic
        fun hasVisibleFlags(videoMetadata: VideoMetadata, config: LiveFeedViewHolderConfig): Boolean {
            // Each mode counts only when both its metadata flag and its config switch are true. If
            // the flag is false, takeIf gives null and the term falls back to false. Trending
            // contest leadership counts with no config switch at all. bind calls this twice with
            // the same arguments.
            return (config.isNextDateDecorationEnabled().takeIf { videoMetadata.isNextDateGame } ?: false)
                    .or(config.isBlindDateDecorationEnabled().takeIf { videoMetadata.isBlindDateModeActivated } ?: false)
                    .or(config.isDateNightDecorationEnabled().takeIf { videoMetadata.isDateNightModeActivated } ?: false)
                    .or(config.isFeaturedDecorationEnabled().takeIf { videoMetadata.isFeaturedModeActivated } ?: false)
                    .or(config.isVsIconEnabled().takeIf { videoMetadata.isBattle } ?: false)
                    .or(config.isNextGuestDecorationEnabled().takeIf { videoMetadata.isNextGuest } ?: false)
                    .or(videoMetadata.isTrendingContestLeader)
        }
    }
}
