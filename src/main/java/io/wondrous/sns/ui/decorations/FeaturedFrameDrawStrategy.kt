/*
 * Supplies the featured decoration theme attribute and style to ThemeLiveFeedItemFrame; the
 * factory returns it for featured streams.
 */
package io.wondrous.sns.ui.decorations

import android.content.Context
import de.renmezo.calrivex.R

internal class FeaturedFrameDrawStrategy(context: Context) : ThemeLiveFeedItemFrame(
    context,
    R.attr.snsFeedDecorationStyleFeatured,
    R.style.Sns_FeedCard_Decoration_Featured
)
