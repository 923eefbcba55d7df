/*
 * Holds the three podium slots by inflating a layout that contains them. It exposes the slots as a
 * list so callers can fill gifters by rank.
 */
package io.wondrous.sns.broadcast.end.viewer.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate

class BroadcastEndViewerTopGiftersView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val gifterViews: List<BroadcastEndViewerTopGifterView>

    init {
        inflate(R.layout.sns_broadcast_end_viewer_top_gifters_view, true)
        // The order is gold, silver, bronze, so index 0 is first place; the list always has
        // exactly these three entries.
        gifterViews = listOf(
                findViewById(R.id.end_broadcast_viewer_top_gifter_gold),
                findViewById(R.id.end_broadcast_viewer_top_gifter_silver),
                findViewById(R.id.end_broadcast_viewer_top_gifter_bronze)
        )
    }

    companion object {
        const val defaultLimit = 0
    }
}
