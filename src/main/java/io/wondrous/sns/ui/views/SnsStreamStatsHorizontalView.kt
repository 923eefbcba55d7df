/*
 * A stats view variant that differs from its base only by inflating the horizontal stats layout
 * into itself.
 */
package io.wondrous.sns.ui.views

import android.content.Context
import android.util.AttributeSet
import de.renmezo.calrivex.R

class SnsStreamStatsHorizontalView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : SnsStreamStatsView(context, attributeSet) {

    override fun inflateLayout(context: Context) {
        inflate(context, R.layout.sns_stats_view_horizontal, this)
    }
}
