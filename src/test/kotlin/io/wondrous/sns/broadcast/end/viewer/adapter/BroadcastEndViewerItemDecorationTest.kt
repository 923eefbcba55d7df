/*
 * Lays out a 100 by 100 RecyclerView with four 10 by 10 children and checks the offsets
 * BroadcastEndViewerItemDecoration gives each child.
 */
package io.wondrous.sns.broadcast.end.viewer.adapter

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BroadcastEndViewerItemDecorationTest {

    /** The end-of-broadcast suggestions grid splits its gaps across half the columns, per item. */
    @Test
    fun suggestionsGridSpacesItemsByTheirColumn() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        // Four items are enough to fill one row of three and start a second.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(10, 10)
                }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            override fun getItemCount() = 4
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        // measure and layout attach the children, so getChildAt below returns them.
        list.layout(0, 0, 100, 100)

        // With 12 and 6 the expected bottom gap is 24 for every item. Left and right go 12/4, 8/8
        // and 4/12 across the columns: left drops by 4 and right grows by 4 per column, and each
        // pair sums to 16.
        val decoration = BroadcastEndViewerItemDecoration(12, 6)
        // A fresh RecyclerView.State is used for each call, and each item is identified by its
        // child view.
        val offsets = (0 until 4).map { i ->
            Rect().also { decoration.getItemOffsets(it, list.getChildAt(i), list, RecyclerView.State()) }
        }

        assertEquals(Rect(12, 0, 4, 24), offsets[0])
        assertEquals(Rect(8, 0, 8, 24), offsets[1])
        assertEquals(Rect(4, 0, 12, 24), offsets[2])
        // the fourth item starts the next row of three
        assertEquals(Rect(12, 0, 4, 24), offsets[3])
    }
}
