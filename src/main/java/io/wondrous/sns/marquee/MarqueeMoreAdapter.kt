/*
 * A single-tile adapter for the marquee "more" tile. It sends clicks to the given listener and,
 * when tileSizeDp is positive, makes the tile square at that many dp.
 */
package io.wondrous.sns.marquee

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.android.DimensionUtils

import de.renmezo.calrivex.R

import com.meetme.util.androidx.recyclerview.SingleViewAdapter

class MarqueeMoreAdapter(
    private val tileSizeDp: Int,
    private val listener: View.OnClickListener
) : SingleViewAdapter<View>(R.layout.sns_marquee_more_tile) {

    override fun onCreateViewHolder(i: Int, parent: RecyclerView) =
        super.onCreateViewHolder(i, parent).also {
            val view = it.view
            // Zero or negative sizes keep the layout's own dimensions. The layout params are set
            // again only when the width differs, and that step also sets the height.
            if (tileSizeDp > 0) {
                val size =
                    DimensionUtils.dpToPx(tileSizeDp, parent.context).toInt()
                view.layoutParams.let { lp ->
                    if (lp.width != size) {
                        lp.width = size
                        lp.height = size
                        view.layoutParams = lp
                    }
                }
            }

            view.setOnClickListener(listener)
        }
}
