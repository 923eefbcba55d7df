/*
 * Lays out profile tag views in a flexbox and coordinates them while tooltips are open. When a tag
 * shows its tooltip, that tag switches to its icon-only constraints and every other tag to its
 * text constraints. Once the last open tooltip closes, every tag returns to text constraints.
 * setTags rebuilds the children and gives each one the shared callback.
 */
package io.wondrous.sns.profile.view.tag

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.children
import com.google.android.flexbox.FlexboxLayout

class SnsProfileTagLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FlexboxLayout(context, attributeSet, defStyle) {

    /**
     * Counts tooltips reported shown but not yet hidden; the layouts are restored only when this
     * drops back to zero.
     */
    private var openTooltipCount = 0

    private val tooltipCallback = object : SnsProfileTagView.TooltipCallback {
        override fun onTooltipShown(tagView: SnsProfileTagView) {
            openTooltipCount++
            children.forEach {
                // The cast holds because setTags adds only SnsProfileTagView children.
                val childView = (it as SnsProfileTagView)
                val constraints = if (childView != tagView) {
                    childView.textConstraints
                } else {
                    childView.iconOnlyConstraints
                }
                constraints.applyTo(childView.container)
            }
        }

        override fun onTooltipHidden() {
            if (--openTooltipCount == 0) {
                children.forEach {
                    val childView = (it as SnsProfileTagView)
                    childView.textConstraints.applyTo(childView.container)
                }
            }
        }
    }

    fun setTags(tags: List<ProfileTag>) {
        removeAllViews()
        tags.forEach { tag ->
            addView(
                SnsProfileTagView(context)
                    .apply {
                        tooltipCallback = this@SnsProfileTagLayout.tooltipCallback
                        bind(tag)
                    }
            )
        }
    }
}
