/*
 * Keeps a CoordinatorLayout child's bottom margin and bottom padding in step with the heights of
 * views inside an anchor view. The init block reads the anchor id plus one margin rule and one
 * padding rule from XML attributes. Each rule is either exact (the height of a named source view)
 * or remainder (the anchor height left after the exact rules). applyOffsets computes and writes
 * both values on every child layout and whenever the coordinator reports that the anchor changed,
 * and it returns whether anything changed.
 */
package io.wondrous.sns.views.coordinator

import de.renmezo.calrivex.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Adds a bottom margin and/or bottom padding to the child, sized from views inside the anchor.
 */
open class BottomOffsetBehavior(context: Context, attributeSet: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attributeSet) {
    /**
     * Zero when the attribute is absent, and then the child never depends on any view.
     */
    @IdRes val anchorId: Int
    val offsetOps: List<OffsetOp>

    sealed class OffsetOp {
        abstract val mode: Int
        abstract val sourceId: Int

        data class Margin(
            override val sourceId: Int,
            override val mode: Int
        ) : OffsetOp()

        data class Padding(
            override val sourceId: Int,
            override val mode: Int
        ) : OffsetOp()
    }

    companion object {
        const val MODE_EXACT = 1
        const val MODE_REMAINDER = 2

        fun applyOffsets(
            child: View,
            anchor: View,
            offsets: List<OffsetOp>
        ): Boolean {
            // Records whether any margin or padding was rewritten, and this becomes the method's
            // result.
            val dirty = AtomicBoolean(false)
            // Exact offsets are applied before the remainder so the remainder can subtract them.
            offsets.sortedBy { it.mode }.fold(0) { bottomOffsets, offset ->
                val offsetDistance = (when(offset.mode) {
                    // Exact: the source is looked up only inside the anchor, and a missing or
                    // not-shown source counts as 0.
                    MODE_EXACT -> anchor.findViewById<View?>(offset.sourceId)?.takeIf { it.isShown }?.measuredHeight ?: 0
                    // Remainder: for example, anchor 300 with an exact margin source 120 tall
                    // gives padding 300 - 120 = 180; an exact source of 350 would give -50,
                    // clamped to 0.
                    MODE_REMAINDER -> anchor.measuredHeight - bottomOffsets
                    else -> 0 // Neither exact nor remainder: no offset.
                }).coerceAtLeast(0)

                when(offset) {
                    is OffsetOp.Margin -> {
                        // CoordinatorLayout.LayoutParams extends MarginLayoutParams, and assigning
                        // the params back requests a new layout.
                        val lp = child.layoutParams as ViewGroup.MarginLayoutParams
                        // Writing only on change keeps repeated layout passes from marking the
                        // child dirty.
                        if (lp.bottomMargin != offsetDistance) {
                            lp.bottomMargin = offsetDistance
                            child.layoutParams = lp
                            dirty.set(true)
                        }
                    }
                    is OffsetOp.Padding -> if (child.paddingBottom != offsetDistance){
                        // NOTE: we don't change left, top, or right padding.
                        child.setPadding(child.paddingLeft, child.paddingTop, child.paddingRight, offsetDistance)
                        dirty.set(true)
                    }
                }
                // Running total of the offsets applied so far, used by a later remainder rule.
                bottomOffsets + offsetDistance
            }
            return dirty.get()
        }
    }

    init {
        val a = context.obtainStyledAttributes(attributeSet, R.styleable.BottomOffsetBehavior)
        anchorId = a.getResourceId(R.styleable.BottomOffsetBehavior_snsOffsetAnchorId, 0)

        // Both modes default to exact, so a missing source id throws unless that mode is
        // remainder.
        val marginMode = a.getInt(R.styleable.BottomOffsetBehavior_snsOffsetMarginMode, MODE_EXACT)
        val marginSourceId = a.getResourceId(R.styleable.BottomOffsetBehavior_snsOffsetMarginSourceId, 0)
        if (marginSourceId == 0 && marginMode != MODE_REMAINDER) {
            throw IllegalArgumentException("marginMode=exact requires marginSourceId to be specified.")
        }

        val paddingMode = a.getInt(R.styleable.BottomOffsetBehavior_snsOffsetPaddingMode, MODE_EXACT)
        val paddingSourceId = a.getResourceId(R.styleable.BottomOffsetBehavior_snsOffsetPaddingSourceId, 0)
        if (paddingSourceId == 0 && paddingMode != MODE_REMAINDER) {
            throw IllegalArgumentException("paddingMode=exact requires paddingSourceId to be specified.")
        }

        // Two remainder rules would split the anchor unevenly: the first would take the whole
        // anchor height and the second would get 0.
        if (paddingMode == MODE_REMAINDER && marginMode == MODE_REMAINDER) {
            throw IllegalStateException("Only one of paddingMode or marginMode can be set to `remainder`.")
        }

        // Both rules always exist, so applyOffsets writes the margin and the padding on every
        // pass.
        offsetOps = listOf(
            OffsetOp.Margin(marginSourceId, marginMode),
            OffsetOp.Padding(paddingSourceId, paddingMode)
        )

        a.recycle()
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Matching the anchor by id makes the coordinator call onDependentViewChanged when the
        // anchor changes.
        return anchorId != 0 && dependency.id == anchorId
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // True only when the margin or padding changed, which tells the coordinator that the
        // child's layout changed.
        return applyOffsets(child, dependency, offsetOps)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        // If the anchor is not found, nothing is applied. False lets the coordinator lay out the child.
        parent.findViewById<View>(anchorId)?.let { anchor -> applyOffsets(child, anchor, offsetOps) }
        return false
    }
}
