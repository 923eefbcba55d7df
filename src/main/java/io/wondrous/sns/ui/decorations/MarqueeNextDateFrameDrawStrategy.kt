/*
 * Next date marquee decoration: a white label from a string resource over the shared marquee frame
 * drawable. The frame is drawn at the next date frame level and pushed out by the common feed item
 * offset.
 */
package io.wondrous.sns.ui.decorations

import android.content.Context
import androidx.core.content.ContextCompat
import de.renmezo.calrivex.R

internal class MarqueeNextDateFrameDrawStrategy(
    context: Context
) : LiveMarqueeNextDateFrame(
    context,
    R.color.white,
    context.getString(R.string.sns_next_date_label),
    DrawDecorationFrame(
        ContextCompat.getDrawable(context, R.drawable.sns_marquee_item_frame),
        context.resources.getInteger(R.integer.sns_live_decoration_next_date_frame_level),
        context.resources.getDimensionPixelOffset(R.dimen.sns_live_feed_item_frame_offset)
    )
)
