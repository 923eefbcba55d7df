/*
 * Supplies the next date decoration theme attribute and style to ThemeLiveFeedItemFrame; the
 * factory returns it for next date game streams.
 */
package io.wondrous.sns.ui.decorations

import android.content.Context
import de.renmezo.calrivex.R

internal class NextDateFrameDrawStrategy(context: Context) : ThemeLiveFeedItemFrame(
    context,
    R.attr.snsFeedDecorationStyleNextDate,
    R.style.Sns_FeedCard_Decoration_NextDate
)
