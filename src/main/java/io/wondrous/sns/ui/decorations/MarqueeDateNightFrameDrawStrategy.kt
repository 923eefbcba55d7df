/*
 * Date night marquee decoration: a label in the date night indicator colour over the shared
 * marquee frame drawable. The frame is drawn at the date night frame level and pushed out by the
 * common feed item offset.
 */
package io.wondrous.sns.ui.decorations

import android.content.Context
import androidx.core.content.ContextCompat
import de.renmezo.calrivex.R

internal class MarqueeDateNightFrameDrawStrategy(
    context: Context
) : LiveMarqueeNextDateFrame(
    context,
    R.color.sns_date_night_indicator_label_text_color,
    context.getString(R.string.sns_next_date_date_night_label),
    DrawDecorationFrame(
        ContextCompat.getDrawable(context, R.drawable.sns_marquee_item_frame),
        context.resources.getInteger(R.integer.sns_live_decoration_date_night_frame_level),
        context.resources.getDimensionPixelOffset(R.dimen.sns_live_feed_item_frame_offset)
    )
)
