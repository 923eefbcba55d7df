/*
 * A FrameLayout that inflates the top-spot decoration layout and keeps a reference to its
 * container view. The layout must contain sns_top_spot_container, because a missing view fails the
 * non-null assignment.
 */
package io.wondrous.sns

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate

class LiveTopSpotFrameDecoration @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val topSpotContainer: View

    init {
        inflate(
            R.layout.sns_live_feed_decoration_top_spot,
            true
        )
        topSpotContainer = findViewById(R.id.sns_top_spot_container)
    }
}
