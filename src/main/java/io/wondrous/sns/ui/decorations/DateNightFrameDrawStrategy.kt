/*
 * Supplies the date night decoration theme attribute and style to ThemeLiveFeedItemFrame; the
 * factory returns it for date night streams.
 */
package io.wondrous.sns.ui.decorations

import android.content.Context
import de.renmezo.calrivex.R

internal class DateNightFrameDrawStrategy(context: Context) : ThemeLiveFeedItemFrame(
    context,
    R.attr.snsFeedDecorationStyleDateNight,
    R.style.Sns_FeedCard_Decoration_DateNight
)
