package com.meetme.util.android

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Splits a list into the sections of its [provider]: the first item of each section gets
 * [headerHeight] of room above it for the section's header.
 */
abstract class SectionDecoration(
    private val headerHeight: Int,
    protected val provider: SectionProvider
) : RecyclerView.ItemDecoration() {

    /** Where the list's sections start and what they are called. */
    interface SectionProvider {
        fun isNewSection(position: Int): Boolean

        fun getSectionTitle(position: Int): String
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (position != RecyclerView.NO_POSITION && provider.isNewSection(position)) headerHeight else 0, 0, 0)
    }
}
