/*
 * Supplies the next guest decoration theme attribute and style to ThemeLiveFeedItemFrame; the
 * factory returns it for next guest streams.
 */
package io.wondrous.sns.ui.decorations

import android.content.Context
import de.renmezo.calrivex.R

internal class NextGuestFrameDrawStrategy(context: Context) : ThemeLiveFeedItemFrame(
    context,
    R.attr.snsFeedDecorationStyleNextGuest,
    R.style.Sns_FeedCard_Decoration_NextGuest
)
