package com.meetme.util.android

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

/**
 * Draws each section's header (the [headerLayout], its [titleId] text showing the section's title)
 * above the section's first item. When [sticky], the header of the topmost visible section stays
 * at the top of the list until the next section's header pushes it away.
 */
open class StickyHeaderDecoration(
    private val headerHeight: Int,
    private val sticky: Boolean,
    provider: SectionProvider,
    @LayoutRes private val headerLayout: Int,
    @IdRes private val titleId: Int
) : SectionDecoration(headerHeight, provider) {

    private var headerView: View? = null

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val header = headerView ?: inflateHeaderView(parent).also { headerView = it }
        val children = (0 until parent.childCount).map { parent.getChildAt(it) }
            .filter { parent.getChildAdapterPosition(it) != RecyclerView.NO_POSITION }
        children.forEachIndexed { index, child ->
            val position = parent.getChildAdapterPosition(child)
            val newSection = provider.isNewSection(position)
            if (!newSection && !(sticky && index == 0)) return@forEachIndexed
            var top = if (newSection) child.top - headerHeight else 0
            if (sticky && index == 0) {
                top = max(0, top)
                children.drop(1).firstOrNull { provider.isNewSection(parent.getChildAdapterPosition(it)) }?.let {
                    top = min(top, it.top - 2 * headerHeight)
                }
            }
            bindHeader(provider.getSectionTitle(position), child, header, parent)
            header.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY)
            )
            header.layout(0, 0, parent.width, headerHeight)
            canvas.save()
            canvas.translate(0f, top.toFloat())
            header.draw(canvas)
            canvas.restore()
        }
    }

    /** Shows the section's [title] in the header drawn for [child]. */
    open fun bindHeader(title: CharSequence, child: View, headerView: View, recyclerView: RecyclerView) {
        headerView.findViewById<TextView>(titleId).text = title
    }

    open fun inflateHeaderView(parent: RecyclerView): View =
        LayoutInflater.from(parent.context).inflate(headerLayout, parent, false)
}
