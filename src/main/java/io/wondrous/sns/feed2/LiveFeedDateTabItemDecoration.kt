package io.wondrous.sns.feed2

import android.graphics.Canvas
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import io.wondrous.sns.ui.decorations.DrawDecorationStrategyFactory

import com.meetme.util.androidx.recyclerview.MergeAdapter

internal class LiveFeedDateTabItemDecoration(
    factory: DrawDecorationStrategyFactory
) : LiveFeedItemDecoration(factory) {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Maybe move this into the itemDecoration collection so we don't assume this here?
        val outerAdapter = parent.adapter
        var newParent = parent

        // If the adapter is wrapped by MergeAdapter then
        // bypass the mergeAdapter to get to actual adapter
        val mergeAdapter = outerAdapter as? MergeAdapter
        val innerAdapter = mergeAdapter?.wrappedAdapter ?: outerAdapter

        // If there is no feed adapter then this decoration doesn't have anything to do
        if (innerAdapter !is LiveFeedAdapter) {
            return
        }

        // If there is no MergeAdapter there won't be an offset
        var headerCount = 0
        // Items of the adapters ahead of the feed adapter in the MergeAdapter group are counted so
        // merged positions can be shifted into the feed adapter's own range. With header adapters
        // of 1 and 2 items, headerCount is 3 and merged position 5 becomes feed position 2.
        if (mergeAdapter != null) {
            val adapterGroup = mergeAdapter.group
            for (eachAdapter in adapterGroup.adapters()) {
                if (eachAdapter === adapterGroup.owner.wrappedAdapter) {
                    break
                }

                headerCount += eachAdapter.itemCount
            }
        }

        val childCount = newParent.childCount
        if (childCount > 0) {
            for (childIndex in 0 until childCount) {
                val child: View = newParent.getChildAt(childIndex)
                val nestedPosition = newParent.getChildAdapterPosition(child)
                var itemPosition = if (nestedPosition != RecyclerView.NO_POSITION) {
                    nestedPosition - headerCount
                } else {
                    RecyclerView.NO_POSITION
                }

                // Children that belong to a header adapter come out negative and are passed on as
                // NO_POSITION rather than as an index into the feed.
                if (itemPosition < 0) {
                    itemPosition = RecyclerView.NO_POSITION
                }

                drawItemDecorations(itemPosition, innerAdapter, child, canvas)
            }
        }
    }
}
