/*
 * Adapts a paged list of live feed items into RecyclerView rows, mapping each item class to one of
 * eight numeric view types. The injected factory turns a view type into a layout and builds a
 * holder wired to one internal listener, which forwards clicks to the public listener. Typing and
 * binding both read items through getFeedItem, so a subclass that remaps positions stays
 * consistent across both. A Boolean payload updates only the follow button of a suggested-user
 * row, and the comparator decides which rows DiffUtil moves and which it rebinds.
 */
package io.wondrous.sns.feed2

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.feed2.model.DiscoverFeedHeaderFeedItem
import io.wondrous.sns.feed2.model.DiscoverFeedMarqueeItem
import io.wondrous.sns.feed2.model.DiscoverUserVideoFeedItem
import io.wondrous.sns.feed2.model.LiveFavoritesEmptyHeaderFeedItem
import io.wondrous.sns.feed2.model.LiveFavoritesHeaderFeedItem
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.SuggestedUserVideoFeedItem
import io.wondrous.sns.feed2.model.SuggestionHeaderFeedItem
import io.wondrous.sns.feed2.model.UserFeedItem
import io.wondrous.sns.feed2.model.UserVideoFeedItem

open class LiveFeedAdapter @JvmOverloads constructor(
    private val layoutInflater: LayoutInflater,
    private val viewHolderFactory: LiveFeedViewHolder.LiveFeedViewHolderFactory,
    val config: LiveFeedViewHolderConfig = LiveFeedViewHolderDefaultConfig()
) : PagedListAdapter<LiveFeedItem, LiveFeedViewHolder>(COMPARATOR) {

    /**
     * Ids of suggested users checked when an item's metadata says the user is not followed; a
     * match still shows the follow button checked.
     */
    private val followedSuggestions = mutableSetOf<String?>()
    /**
     * Receives forwarded clicks; while it is null, every click from the holders is dropped.
     */
    var listener: Listener? = null

    /**
     * One instance is shared by all holders created here and translates holder events into
     * Listener calls.
     */
    private val viewHolderListener = object : LiveFeedViewHolder.LiveFeedViewHolderListener {
        override fun onMoreClicked() {
            listener?.onMoreClicked()
        }

        override fun onEmptyFavoritesClicked() {
            listener?.onEmptyFavoritesClicked()
        }

        override fun onItemClicked(feedItem: LiveFeedItem) {
            listener?.onItemClicked(feedItem)
        }

        override fun onUserItemClicked(feedItem: LiveFeedItem) {
            // Only four item classes carry a user; for any other item, or when the video has no
            // user details, no onUserClicked call is made.
            val userDetails: SnsUserDetails? = when (feedItem) {
                is UserFeedItem -> feedItem.user
                is UserVideoFeedItem -> feedItem.video.userDetails
                is SuggestedUserVideoFeedItem -> feedItem.video.userDetails
                is DiscoverUserVideoFeedItem -> feedItem.video.userDetails
                else -> null
            }
            userDetails?.let {
                listener?.onUserClicked(it.snsUser.objectId)
            }
        }
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveFeedViewHolder {
        // The factory maps viewType to a layout resource and inflates it; parent is passed on as a
        // RecyclerView.
        val view = viewHolderFactory.inflateItem(layoutInflater, parent as RecyclerView, viewHolderFactory.getLayoutRes(viewType))
        return viewHolderFactory.createViewHolder(view, viewType, viewHolderListener)
    }

    /**
     * A non-empty payload list skips the full bind, so holders other than suggested-user ones keep
     * their current content.
     */
    final override fun onBindViewHolder(viewHolder: LiveFeedViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            if (viewHolder is SuggestedUserLiveFeedViewHolder) {
                // The payload carries the new follow state of the suggested user
                val isFollowed = payloads[0] as Boolean
                // Only the first payload is read, and it must be a Boolean for the cast to
                // succeed.
                viewHolder.followButton?.let { it.isChecked = isFollowed }
            }
        } else {
            // No payloads means a full rebind through the overridable two-argument method.
            onBindViewHolder(viewHolder, position)
        }
    }

    override fun onBindViewHolder(viewHolder: LiveFeedViewHolder, position: Int) {
        val feedItem = getFeedItem(position)
        // A suggested-user holder is bound only when the item is a SuggestedUserVideoFeedItem;
        // with any other item it keeps its previous content.
        when (viewHolder) {
            is SuggestedUserLiveFeedViewHolder ->
                if (feedItem is SuggestedUserVideoFeedItem) {
                    viewHolder.bind(feedItem, position, config)
                    // Checked when metadata reports following; otherwise checked only if the
                    // user's objectId is in followedSuggestions, and a missing user id is looked
                    // up as null.
                    viewHolder.followButton?.isChecked = if (feedItem.metadata.isFollowing.isFollowing) {
                        true
                    } else {
                        val userDetails = feedItem.video.userDetails
                        val userId = userDetails?.snsUser?.objectId
                        followedSuggestions.contains(userId)
                    }
                }
            else -> viewHolder.bind(feedItem, position, config)
        }
    }

    /**
     * UserVideoFeedItem and DiscoverUserVideoFeedItem share type 1 and so get the same layout and
     * holder; the numbers do not follow declaration order, e.g. the discover header is 7. A null
     * item, such as an unloaded paging placeholder, throws.
     */
    final override fun getItemViewType(position: Int): Int = when (val item = getFeedItem(position)) {
        is UserFeedItem -> 0
        is UserVideoFeedItem,
        is DiscoverUserVideoFeedItem -> 1
        is SuggestedUserVideoFeedItem -> 2
        is SuggestionHeaderFeedItem -> 3
        is DiscoverFeedHeaderFeedItem -> 7
        is LiveFavoritesEmptyHeaderFeedItem -> 4
        is LiveFavoritesHeaderFeedItem -> 5
        is DiscoverFeedMarqueeItem -> 6
        null -> throw IllegalArgumentException("Unexpected FeedItemType $item")
    }

    /**
     * The default reads the current PagedList, which also asks paging to load around that
     * position.
     */
    open fun getFeedItem(position: Int): LiveFeedItem? = getItem(position)

    /**
     * Callbacks for the host; onUserClicked receives the objectId of the user found on the clicked
     * item.
     */
    interface Listener {
        fun onMoreClicked()
        fun onEmptyFavoritesClicked()
        fun onItemClicked(feedItem: LiveFeedItem)
        fun onUserClicked(userId: String)
    }

    companion object {

        /**
         * Rows match by user id or video objectId plus equal metadata, so a metadata change counts
         * as a removal and insertion rather than an update; header items match only when equal.
         */
        private val COMPARATOR = object : DiffUtil.ItemCallback<LiveFeedItem>() {
            override fun areItemsTheSame(oldFeedItem: LiveFeedItem, newFeedItem: LiveFeedItem): Boolean = when {
                oldFeedItem is UserFeedItem && newFeedItem is UserFeedItem -> oldFeedItem.user.userId == newFeedItem.user.userId &&
                        oldFeedItem.metadata == newFeedItem.metadata
                oldFeedItem is UserVideoFeedItem && newFeedItem is UserVideoFeedItem -> oldFeedItem.video.objectId == newFeedItem.video.objectId &&
                        oldFeedItem.metadata == newFeedItem.metadata
                oldFeedItem is DiscoverUserVideoFeedItem && newFeedItem is DiscoverUserVideoFeedItem -> oldFeedItem.video.objectId == newFeedItem.video.objectId &&
                        oldFeedItem.metadata == newFeedItem.metadata
                oldFeedItem is SuggestedUserVideoFeedItem && newFeedItem is SuggestedUserVideoFeedItem -> oldFeedItem.video.objectId == newFeedItem.video.objectId &&
                        oldFeedItem.metadata == newFeedItem.metadata
                else -> when {
                    oldFeedItem is SuggestionHeaderFeedItem && newFeedItem is SuggestionHeaderFeedItem -> oldFeedItem == newFeedItem
                    oldFeedItem is LiveFavoritesEmptyHeaderFeedItem && newFeedItem is LiveFavoritesEmptyHeaderFeedItem -> oldFeedItem == newFeedItem
                    oldFeedItem is LiveFavoritesHeaderFeedItem && newFeedItem is LiveFavoritesHeaderFeedItem -> oldFeedItem == newFeedItem
                    oldFeedItem is DiscoverFeedHeaderFeedItem && newFeedItem is DiscoverFeedHeaderFeedItem -> oldFeedItem == newFeedItem
                    else -> false
                }
            }

            // Contents match only for the same instance, so any newly built item object is rebound
            // even if it is equal.
            override fun areContentsTheSame(oldFeedItem: LiveFeedItem, newFeedItem: LiveFeedItem): Boolean = oldFeedItem === newFeedItem
        }
    }
}
