/*
 * Draws mode-specific frames over marquee tiles in a RecyclerView. On each pass it unwraps a
 * MergeAdapter, walks the visible children, and asks the data provider for metadata on tiles whose
 * view type is supported. The first enabled mode that the metadata matches picks a draw strategy.
 * That strategy is read from the factory's cache by an integer key, or created and stored there.
 * enabledDecorations is a var, so each pass uses its current flags.
 */
package io.wondrous.sns.marquee

import android.graphics.Canvas

import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

import io.wondrous.sns.ui.decorations.DrawDecorationStrategy
import io.wondrous.sns.ui.decorations.DrawDecorationStrategyFactory
import io.wondrous.sns.ui.decorations.EnabledItemDecorations
import io.wondrous.sns.ui.decorations.MarqueeBlindDateFrameDrawStrategy
import io.wondrous.sns.ui.decorations.MarqueeDateNightFrameDrawStrategy
import io.wondrous.sns.ui.decorations.MarqueeNextDateFrameDrawStrategy
import io.wondrous.sns.ui.decorations.MarqueeNextGuestFrameDrawStrategy
import io.wondrous.sns.ui.decorations.NoDecorStrategy

import com.meetme.util.androidx.recyclerview.MergeAdapter

class MarqueeItemDecoration @JvmOverloads constructor(
    private val factory: DrawDecorationStrategyFactory,
    var enabledDecorations: EnabledItemDecorations,
    private val dataProvider: ItemDataProvider,
    private val supportedTypes: Set<Int> = setOf(
        R.layout.sns_live_marquee_tile,
        R.layout.sns_nearby_marquee_tile
    )
) : RecyclerView.ItemDecoration() {

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Child positions are checked against the unwrapped adapter, so a MergeAdapter is replaced
        // by its wrapped adapter first.
        var adapter = parent.adapter
        if (adapter is MergeAdapter) {
            adapter = adapter.wrappedAdapter
        }
        if (adapter == null) {
            return
        }
        val childCount = parent.childCount
        // The loop below reads child 0 before it tests the count, so it must not run when there
        // are no children.
        if (childCount <= 0) {
            return
        }
        var i = 0
        while (true) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Skips unbound children (NO_POSITION) and positions at or beyond the wrapped
            // adapter's item count.
            if (position != RecyclerView.NO_POSITION && position < adapter.itemCount) {
                val layoutId = adapter.getItemViewType(position)
                if (supportedTypes.contains(layoutId)) {
                    val metadata = dataProvider.metadataAt(position)
                    // A tile without metadata gets no drawing. The index is advanced here because
                    // continue skips the increment at the end of the loop.
                    if (metadata == null) {
                        if (++i >= childCount) {
                            break
                        }
                        continue
                    }
                    val context = factory.context
                    // The branches are tested in order, so a tile that matches several enabled
                    // modes gets the first one. For example, with blind date and next guest both
                    // enabled and both active on the tile, key 5 is used.
                    val strategy: DrawDecorationStrategy = when {
                        enabledDecorations.isDateNightEnabled && metadata.isDateNightModeActivated -> {
                            cachedStrategy(4) {
                                MarqueeDateNightFrameDrawStrategy(
                                    context
                                )
                            }
                        }
                        enabledDecorations.isBlindDateEnabled && metadata.isBlindDateModeActivated -> {
                            cachedStrategy(5) {
                                MarqueeBlindDateFrameDrawStrategy(
                                    context
                                )
                            }
                        }
                        enabledDecorations.isNextDateEnabled && metadata.isNextDateGame -> {
                            cachedStrategy(6) {
                                MarqueeNextDateFrameDrawStrategy(context)
                            }
                        }
                        enabledDecorations.isNextGuestEnabled && metadata.isNextGuest -> {
                            cachedStrategy(10) {
                                MarqueeNextGuestFrameDrawStrategy(context)
                            }
                        }
                        else -> {
                            // A tile that matches no enabled mode still gets a cached
                            // NoDecorStrategy under key 0.
                            cachedStrategy(0) {
                                NoDecorStrategy()
                            }
                        }
                    }
                    // Background is drawn before foreground on the same canvas. Because this is
                    // onDrawOver, both are drawn after the children.
                    strategy.drawBackground(child, canvas)
                    strategy.drawForeground(child, canvas)
                }
            }

            if (++i >= childCount) {
                break
            }
        }
    }

    // Returns the factory's cached strategy for the key, creating and caching it on first use
    private inline fun cachedStrategy(key: Int, create: () -> DrawDecorationStrategy): DrawDecorationStrategy {
        val cache = factory.strategyCache
        var strategy = cache.getOrDefault(key, null)
        if (strategy == null) {
            strategy = create()
            cache.put(key, strategy)
        }
        return strategy
    }
}
