/*
 * Builds the DetailedSourceInfo attached to live-view broadcast events from whatever video
 * metadata, user details and list-position data is at hand. createDetailedSourceInfo does all the
 * mapping. The LiveFeedItem and MetadataItem variants only pull metadata and user details out of
 * their item and pass them on, and the FeedItem variant forwards to the LiveFeedItem one with no
 * position or discover item. Every input is nullable, and a missing input leaves its fields null
 * rather than failing. createDetailedSourceInfoWithDefaults skips the mapping and fills only the
 * caller's values.
 */
package io.wondrous.sns.tracking

import io.wondrous.sns.data.events.model.SnsEventCorrelationInfo
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastBody
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastBody.DetailedSourceInfo
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.VideoMetadata
import io.wondrous.sns.data.model.discover.DiscoverTrackingItem
import io.wondrous.sns.feed2.model.DiscoverUserVideoFeedItem
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.SuggestedUserVideoFeedItem
import io.wondrous.sns.feed2.model.UserFeedItem
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import kotlin.jvm.JvmOverloads

/**
 * Maps the inputs onto DetailedSourceInfo. source, sourceName and sourceId become source, cardType
 * and derivative unchanged, and position becomes gridPosition. The other fields are derived from
 * metadata, details and item as below, so with every argument null, every field of the result is
 * null.
 */
fun createDetailedSourceInfo(
    metadata: VideoMetadata?,
    details: SnsUserDetails?,
    source: String?,
    sourceName: String?,
    sourceId: String?,
    position: Int?,
    item: DiscoverTrackingItem?
): SnsEventLiveViewBroadcastBody.DetailedSourceInfo {
    // An unknown following status is reported as null
    val followingState = metadata?.isFollowing?.let { followingStatus ->
        if (followingStatus.isUnknown()) null else followingStatus.isFollowing
    }
    // The first matching flag wins, so a user who is both top gifter and new gets "topGifter". A
    // user with none of the four flags, or with no details at all, gets no badge.
    val userTier: String? = when {
        details == null -> null
        details.isTopGifter -> "topGifter"
        details.isTopStreamer -> "topStreamer"
        details.isPromoted -> "promoted"
        details.isNew -> "promotedNew"
        else -> null
    }
    // Flags are checked in this order and the first match wins, so metadata with both isBattle and
    // isFeaturedModeActivated set yields the battle decoration. Metadata with no mode flag still
    // yields NONE's decorationName, while absent metadata yields null, so the two cases remain
    // distinguishable.
    val decoration: String? = metadata?.let {
        when {
            metadata.isBattle -> DetailedSourceInfo.Decoration.BATTLE
            metadata.isFeaturedModeActivated -> DetailedSourceInfo.Decoration.FEATURED
            metadata.isDateNightModeActivated -> DetailedSourceInfo.Decoration.DATENIGHT
            metadata.isBlindDateModeActivated -> DetailedSourceInfo.Decoration.BLINDDATE
            metadata.isNextDateGame -> DetailedSourceInfo.Decoration.NEXTDATE
            metadata.isNextGuest -> DetailedSourceInfo.Decoration.NEXTGUEST
            else -> DetailedSourceInfo.Decoration.NONE
        }.decorationName
    }
    // Marquee position, category and transition context come only from the discover item, and
    // model name and score only from the metadata; each is null when its source is absent.
    val marqueePosition = item?.marqueePosition
    val category = item?.category
    val transitionContext = item?.transitionContext
    val mlName = metadata?.mlName
    val mlScore = metadata?.mlScore
    // Correlation info is created whenever metadata exists and is null otherwise; its id and
    // source are passed from the metadata as they are.
    val correlationInfo = metadata?.let {
        SnsEventCorrelationInfo(it.correlationId, it.correlationSource)
    }
    return DetailedSourceInfo(
        source = source,
        cardType = sourceName,
        derivative = sourceId,
        isFavorite = followingState,
        badge = userTier,
        decoration = decoration,
        gridPosition = position,
        marqueePosition = marqueePosition,
        category = category,
        transitionContext = transitionContext,
        model = mlName,
        score = mlScore,
        correlationInfo = correlationInfo
    )
}

@JvmOverloads
fun createDetailedSourceInfoFromLiveFeedItem(
    videoItem: LiveFeedItem,
    source: String? = null,
    sourceName: String? = null,
    sourceId: String? = null,
    position: Int? = null,
    item: DiscoverTrackingItem? = null
): SnsEventLiveViewBroadcastBody.DetailedSourceInfo {
    // Only these four feed item types carry metadata. Any other LiveFeedItem yields null here,
    // which leaves favorite, decoration, model, score and correlation info null in the result.
    val metadata: VideoMetadata? = when (videoItem) {
        is UserFeedItem -> videoItem.metadata
        is SuggestedUserVideoFeedItem -> videoItem.metadata
        is UserVideoFeedItem -> videoItem.metadata
        is DiscoverUserVideoFeedItem -> videoItem.metadata
        else -> null
    }

    // For UserFeedItem, user details come from the item's user. For the three video item types
    // they come from the wrapped video's getUserDetails(). Other types give null and therefore no
    // badge.
    val details: SnsUserDetails? = when (videoItem) {
        is UserFeedItem -> videoItem.user
        is SuggestedUserVideoFeedItem -> videoItem.video.getUserDetails()
        is UserVideoFeedItem -> videoItem.video.getUserDetails()
        is DiscoverUserVideoFeedItem -> videoItem.video.getUserDetails()
        else -> null
    }

    return createDetailedSourceInfo(metadata, details, source, sourceName, sourceId, position, item)
}

/**
 * Takes metadata from the MetadataItem and user details from its broadcast, leaving grid position
 * and all discover-item fields null.
 */
fun createDetailedSourceInfoFromVideoItem(videoItem: MetadataItem,
                                          source: String?,
                                          sourceName: String?,
                                          sourceId: String?) =
    createDetailedSourceInfo(videoItem.metadata, videoItem.broadcast.getUserDetails(),
        source, sourceName, sourceId, null, null)

/**
 * Goes through the LiveFeedItem type dispatch, so the result equals
 * createDetailedSourceInfoFromLiveFeedItem called with the same four arguments and no position or
 * discover item.
 */
fun createDetailedSourceInfoFromFeedItem(item: LiveFeedItem,
                                         source: String?,
                                         sourceName: String?,
                                         sourceId: String?) =
    createDetailedSourceInfoFromLiveFeedItem(item, source, sourceName, sourceId, null, null)

/**
 * Builds the info directly from caller values with no metadata lookup: followingState and userTier
 * pass straight into isFavorite and badge. Every other field is null, including decoration, which
 * createDetailedSourceInfo would set to NONE's name whenever metadata exists.
 */
fun createDetailedSourceInfoWithDefaults(
    source: String?,
    sourceName: String? = null,
    sourceId: String? = null,
    followingState: Boolean? = null,
    userTier: String? = null
) = DetailedSourceInfo(
    source = source,
    cardType = sourceName,
    derivative = sourceId,
    isFavorite = followingState,
    badge = userTier,
    decoration = null,
    gridPosition = null,
    marqueePosition = null,
    category = null,
    transitionContext = null,
    model = null,
    score = null,
    correlationInfo = null
)
