/*
 * Supplies the battles decoration theme attribute and style to ThemeLiveFeedItemFrame; the factory
 * returns it for battle streams.
 */
package io.wondrous.sns.ui.decorations

import android.content.Context
import de.renmezo.calrivex.R

internal class BattlesFrameDrawStrategy(context: Context) : ThemeLiveFeedItemFrame(
    context,
    R.attr.snsFeedDecorationStyleBattles,
    R.style.Sns_FeedCard_Decoration_Battles
)
