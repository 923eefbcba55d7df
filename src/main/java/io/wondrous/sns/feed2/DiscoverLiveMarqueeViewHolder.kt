/*
 * Binds a marquee feed item as a titled, horizontally scrolling inner list of discover cards. Each
 * bind stores the item, clears and re-adds the inner list's decorations, and builds a fresh
 * DiscoverItemAdapter. The adapter's category arguments come from the item and its first video's
 * correlation data, and the videos are then submitted to it. Both the adapter's view-all card and
 * the view-all click target route to one listener, which logs a screen-view transition and opens
 * LiveFeedDiscoverActivity with those arguments.
 */
package io.wondrous.sns.feed2

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.events.model.SnsEventCorrelationInfo
import io.wondrous.sns.data.model.discover.DiscoverLayoutType
import io.wondrous.sns.feed2.discover.DiscoverCategoryArgs
import io.wondrous.sns.feed2.discover.LiveFeedDiscoverActivity
import io.wondrous.sns.feed2.model.DiscoverFeedMarqueeItem
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.tracking.TrackingEvent
import io.wondrous.sns.ui.decorations.DrawDecorationStrategyFactory

import java.util.Locale

import io.wondrous.sns.tracking.SnsTracker

/**
 * Holder for the live item as a carousel-in-carousel
 */
internal class DiscoverLiveMarqueeViewHolder(
    view: View,
    private val imageLoader: ImageLoader,
    private val tracker: SnsTracker,
    private val broadcastListener: LiveFeedViewHolder.LiveFeedViewHolderListener
) : LiveFeedViewHolder(view), NestedRecyclerViewViewHolder {
    private val categoryName = view.findViewById<TextView>(R.id.category_name)
    private val viewAllHeader = view.findViewById<TextView>(R.id.view_all_header)
    private val discoverItems = view.findViewById<RecyclerView>(R.id.discover_items)
    private val viewAllClickTarget = view.findViewById<View>(R.id.view_all_click_target)
    /**
     * This is set on each bind, and id reads it, so id must not be read before the first bind.
     */
    private lateinit var item: DiscoverFeedMarqueeItem

    override val id: String
        get() = item.source

    /**
     * The bundle describes the move from the discover marquee to the full feed screen for the
     * category, and the tracker receives a copy of it.
     */
    private val discoverLiveFeedListener = object : DiscoverLiveFeedListener {
        override fun onViewAll(args: DiscoverCategoryArgs, tracker: SnsTracker) {
            val bundle = Bundle()
            bundle.putString("screen_view_name_current", args.source)
            bundle.putString(
                "screen_view_type_current",
                DiscoverLayoutType.FEED.toString().lowercase(Locale.getDefault())
            )
            bundle.putString("screen_view_transition_type", "click")
            bundle.putString("screen_view_transition_source", "view_all")
            bundle.putString("screen_view_name_previous", "discover")
            bundle.putString(
                "screen_view_type_previous",
                DiscoverLayoutType.MARQUEE.toString().lowercase(Locale.getDefault())
            )
            bundle.putParcelable("correlation", args.correlationInfo)
            tracker.track(TrackingEvent.SCREEN_VIEW_TRANSITION, Bundle(bundle))

            // The activity is started from the holder's own view context and receives the category
            // arguments as its parcelable extra.
            val context = itemView.context
            val intent = Intent(context, LiveFeedDiscoverActivity::class.java)
            intent.putExtra("data_parcelable", args)
            context.startActivity(intent)
        }
    }

    init {
        // The view-all header shows while the inner list can still scroll toward its end and hides
        // once the end is reached. It only updates on scroll, so it is left unchanged until the
        // first scroll.
        discoverItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val isHidden = !recyclerView.canScrollHorizontally(1)
                viewAllHeader.isVisible = !isHidden
            }
        })
        // With an initial prefetch count of 5, the outer list can prepare up to five inner items
        // when it prefetches this nested list.
        discoverItems.setLayoutManager(LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false).apply {
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = 5
        })
    }

    override val layoutManager: RecyclerView.LayoutManager?
        get() = discoverItems.layoutManager

    override fun bind(item: LiveFeedItem?, position: Int, config: LiveFeedViewHolderConfig) {
        when (item) {
            is DiscoverFeedMarqueeItem -> {
                this.item = item
                categoryName.text = item.title
                discoverItems.apply {
                    // Holders are reused across binds, so old decorations are removed first;
                    // without this, each rebind would stack another spacing decoration and another
                    // drawing decoration.
                    while (itemDecorationCount > 0) {
                        removeItemDecorationAt(Companion.DEFAULT_POSITION)
                    }
                    val margin = R.dimen.sns_discover_video_item_left_right_margin
                    SpaceItemDecoration(leftMargin = margin, rightMargin = margin).also(this::addItemDecoration)
                    DrawDecorationStrategyFactory(itemView.context)
                        .let {
                            DiscoverLiveFeedDecoration(it, config)
                                .also(this::addItemDecoration)
                        }
                }
                item.videoItems.let { videoItems ->
                    val correlationInfo = videoItems.first().metadata.run {
                        SnsEventCorrelationInfo(correlationId, correlationSource)
                    }
                    DiscoverItemAdapter(
                        item.cardType, imageLoader, tracker, config, broadcastListener, discoverLiveFeedListener,
                        DiscoverCategoryArgs(item.source, item.title, correlationInfo)
                    ).also { adapter ->
                        viewAllClickTarget.setOnClickListener {
                            val info = item.videoItems.first().metadata.run {
                                SnsEventCorrelationInfo(correlationId, correlationSource)
                            }
                            discoverLiveFeedListener.onViewAll(
                                DiscoverCategoryArgs(item.source, item.title, info),
                                tracker
                            )
                        }
                        discoverItems.adapter = adapter
                        // Turning off nested scrolling keeps the inner horizontal list out of the
                        // outer list's nested scrolling.
                        if (ViewCompat.isNestedScrollingEnabled(discoverItems)) {
                            ViewCompat.setNestedScrollingEnabled(discoverItems, false)
                        }
                        // Passing a null commit callback means nothing runs after the differ
                        // applies the list.
                        adapter.differ.submitList(videoItems, null)
                    }
                }
            }

            // A null item leaves the holder untouched, and any non-marquee item throws
            // IllegalStateException through error.
            null -> Unit
            else -> error("Unsupported item = $item")
        }
    }

    companion object {
        private const val DEFAULT_POSITION = 0
    }
}
