/*
 * Draws per-card decorations behind and over the video cards of a discover row on each
 * RecyclerView draw pass. For every attached child it resolves the adapter position and view type,
 * and it skips the view-all and circle layouts. It then builds the enabled-decoration flags from
 * the config and lets a strategy from the factory paint the child's background and then its
 * foreground.
 */
package io.wondrous.sns.feed2

import android.graphics.Canvas

import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.feed.FeedCardDecorationStyle
import io.wondrous.sns.ui.decorations.DrawDecorationStrategyFactory
import io.wondrous.sns.ui.decorations.EnabledItemDecorations

internal class DiscoverLiveFeedDecoration(
    private val drawDecorationStrategyFactory: DrawDecorationStrategyFactory,
    private val config: LiveFeedViewHolderConfig,
    private val supportedTypes: Set<Int> = setOf(
        R.layout.sns_live_feed_item_discover_medium_square,
        R.layout.sns_live_feed_item,
        R.layout.sns_live_feed_item_discover_medium_portrait,
        R.layout.sns_live_feed_item_discover_large_portrait
    )
) : RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The PILL style turns off all drawing by this decoration.
        val shouldDrawDecorations = config.getFeedCardDecorationStyle() != FeedCardDecorationStyle.PILL
        if (!shouldDrawDecorations) return
        // Nothing is drawn unless the list's adapter is a DiscoverItemAdapter.
        val adapter = parent.adapter as? DiscoverItemAdapter ?: return
        for (i in parent.childrenRange()) {
            val child = parent.getChildAt(i)
            val adapterPosition = parent.getChildAdapterPosition(child)
            // The bound uses itemCount, which includes the trailing view-all card. That card's
            // type is never in supportedTypes, so the list lookup below only sees indices below
            // the list size.
            if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < adapter.itemCount) {
                val viewType = adapter.getItemViewType(adapterPosition)
                if (viewType in supportedTypes) {
                    val videoMetadata = adapter.differ.currentList[adapterPosition].metadata
                    val itemDecorations = EnabledItemDecorations(
                        isNextDateEnabled = config.isNextDateDecorationEnabled(),
                        isBlindDateEnabled = config.isBlindDateDecorationEnabled(),
                        isDateNightEnabled = config.isDateNightDecorationEnabled(),
                        isFeaturedEnabled = config.isFeaturedDecorationEnabled(),
                        isBattlesEnabled = config.isVsIconEnabled(),
                        isNextGuestEnabled = config.isNextGuestDecorationEnabled()
                    )
                    with(drawDecorationStrategyFactory.createStrategy(itemDecorations, videoMetadata)) {
                        drawBackground(child, canvas)
                        drawForeground(child, canvas)
                    }
                }
            }
        }
    }

    private fun RecyclerView.childrenRange() = 0 until childCount
}
