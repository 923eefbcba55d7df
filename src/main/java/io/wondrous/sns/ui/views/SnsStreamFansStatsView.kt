/*
 * A stats view variant that inflates the fans stats layout. Once the base view setup has run, it
 * also clears the foreground.
 */
package io.wondrous.sns.ui.views

import android.content.Context
import android.util.AttributeSet
import de.renmezo.calrivex.R

class SnsStreamFansStatsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SnsStreamStatsView(context, attrs, defStyleAttr) {

    override fun inflateLayout(context: Context) {
        inflate(context, R.layout.sns_stats_view_fans, this)
    }

    override fun initViews(context: Context) {
        super.initViews(context)
        // Runs after super.initViews, so it overrides any foreground the base setup leaves in
        // place.
        foreground = null
    }
}
