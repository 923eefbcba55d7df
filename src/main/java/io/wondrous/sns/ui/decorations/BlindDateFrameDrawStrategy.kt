/*
 * Supplies the blind date decoration theme attribute and style to ThemeLiveFeedItemFrame; the
 * factory returns it for blind date streams.
 */
package io.wondrous.sns.ui.decorations

import android.content.Context
import de.renmezo.calrivex.R

internal class BlindDateFrameDrawStrategy(context: Context) : ThemeLiveFeedItemFrame(
    context,
    R.attr.snsFeedDecorationStyleBlindDate,
    R.style.Sns_FeedCard_Decoration_BlindDate
)
