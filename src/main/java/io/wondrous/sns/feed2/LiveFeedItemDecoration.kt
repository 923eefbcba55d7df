/*
 * Draws per-card decorations for a live feed list. For each visible child it looks up the
 * adapter's feed item and pulls its video metadata. Unless the card style is pill, it asks a
 * strategy built from the enabled decoration flags to draw the background and then the foreground.
 * Any child that fails a check is left undecorated.
 */
package io.wondrous.sns.feed2

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.wondrous.sns.data.model.VideoMetadata
import io.wondrous.sns.data.model.feed.FeedCardDecorationStyle
import io.wondrous.sns.feed2.model.DiscoverUserVideoFeedItem
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.UserFeedItem
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import io.wondrous.sns.ui.decorations.DrawDecorationStrategyFactory
import io.wondrous.sns.ui.decorations.EnabledItemDecorations

internal open class LiveFeedItemDecoration(
    private val factory: DrawDecorationStrategyFactory,
    // View types decorated by default
    private val supportedTypes: Set<Int> = setOf(0, 1)
) : RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? LiveFeedAdapter ?: return

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Views that are being removed or are not yet bound can report NO_POSITION, which the
            // next method filters out.
            val position = parent.getChildAdapterPosition(child)
            drawItemDecorations(position, adapter, child, canvas)
        }
    }

    fun drawItemDecorations(adapterPosition: Int, dataAdapter: LiveFeedAdapter, child: View, canvas: Canvas) {
        // Positions at or past itemCount are skipped too, since getItemCount can shrink, for
        // example when skippedCount grows.
        if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= dataAdapter.itemCount) {
            return
        }

        val viewType = dataAdapter.getItemViewType(adapterPosition)
        if (!supportedTypes.contains(viewType)) {
            return
        }

        val itemData: LiveFeedItem = dataAdapter.getFeedItem(adapterPosition) ?: return
        // Only these three item kinds carry metadata; any other item is skipped.
        val metadata: VideoMetadata = when (itemData) {
            is UserFeedItem -> itemData.metadata
            is UserVideoFeedItem -> itemData.metadata
            is DiscoverUserVideoFeedItem -> itemData.metadata
            else -> null
        } ?: return

        val adapterConfig = dataAdapter.config

        // Pill-styled cards get no decoration from this class.
        if (adapterConfig.getFeedCardDecorationStyle() === FeedCardDecorationStyle.PILL) {
            return
        }

        val itemDecorations = EnabledItemDecorations(
            adapterConfig.isNextDateDecorationEnabled(),
            adapterConfig.isBlindDateDecorationEnabled(),
            adapterConfig.isDateNightDecorationEnabled(),
            adapterConfig.isFeaturedDecorationEnabled(),
            adapterConfig.isVsIconEnabled(),
            adapterConfig.isNextGuestDecorationEnabled()
        )

        // Both layers are drawn from onDraw, so they sit under the child view's own content.
        val strategy = factory.createStrategy(itemDecorations, metadata)
        strategy.drawBackground(child, canvas)
        strategy.drawForeground(child, canvas)
    }
}
