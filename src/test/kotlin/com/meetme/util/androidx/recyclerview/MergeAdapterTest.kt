/*
 * Checks a merged adapter built from a list adapter, a header and a footer: merged positions map
 * to each part's own positions, the parts' view types stay apart, a part's inserts come out
 * shifted by the rows before it, and a single view can be hidden or stretched over the grid's row.
 */
package com.meetme.util.androidx.recyclerview

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MergeAdapterTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private class Names(names: List<String>) : BaseListAdapter<String, RecyclerView.ViewHolder>(names) {
        override fun getItemViewType(position: Int) = 1

        override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = getItem(position)
        }
    }

    @Test
    fun partsKeepTheirOwnPositionsTypesAndNotifications() {
        val header = View(context)
        val footer = View(context)
        val names = Names(listOf("a", "b", "c"))
        val merge = MergeAdapter()
        merge.addAdapter(names)
        // Added after the names yet placed before them, as the check of the group's first adapter
        // shows.
        merge.addHeaderAdapter(SingleViewAdapter(header, 1))
        merge += SingleViewAdapter(footer, 2)
        // Hidden, the footer counts for nothing: 1 header + 3 names = 4 items.
        merge.setViewVisible(footer, false)
        val recyclerView = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = merge
            // Measuring and laying out the grid binds holders, so position 3 can be looked up.
            measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 300, 2000)
        }

        assertEquals(names, merge.wrappedAdapter)
        assertEquals(4, merge.itemCount)
        // Both the header and the names use view type 1 of their own; merged they differ.
        assertNotEquals(merge.getItemViewType(0), merge.getItemViewType(1))
        val holder = recyclerView.findViewHolderForAdapterPosition(3)!!
        assertEquals("c", (holder.itemView as TextView).text)
        // Merged position 3 less the header's row is position 2 within the names, which holds c.
        assertEquals(2, holder.bindingAdapterPosition)
        assertEquals(listOf(header), merge.group.adapters().take(1).map { (it as SingleViewAdapter<*>).view })

        val inserted = mutableListOf<Int>()
        merge.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted += positionStart
            }
        })
        // The name inserted at 0 comes out at merged position 1, behind the header; the footer,
        // shown again, comes out at 1 + 4 names = 5, giving 6 items.
        names.items.add(0, "z")
        names.notifyItemInserted(0)
        merge.setViewVisible(footer, true)
        assertEquals(listOf(1, 5), inserted)
        assertEquals(6, merge.itemCount)

        assertEquals(1, merge.getSpanSize(5))
        // The footer at position 5 takes one of the three columns, then all three.
        merge.setFullSpan(footer, true)
        assertEquals(3, merge.getSpanSize(5))
    }
}
