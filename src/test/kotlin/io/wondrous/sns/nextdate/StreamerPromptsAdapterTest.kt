package io.wondrous.sns.nextdate

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import de.renmezo.calrivex.R
import io.wondrous.sns.nextdate.streamer.OnItemClickListener
import io.wondrous.sns.nextdate.streamer.StreamerPromptsAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The streamer's prompts wrap around: the list is shown with a copy of its last prompt before the
 * first and of its first after the last, the swipe hint on the first real prompt only; a single
 * prompt is shown once. Its close button reports itself.
 */
@RunWith(RobolectricTestRunner::class)
class StreamerPromptsAdapterTest {

    @Test
    fun promptsWrapAround() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val clicked = mutableListOf<Int>()
        val listener = object : OnItemClickListener {
            override fun onItemClick(view: View) { clicked += view.id }
        }
        val adapter = StreamerPromptsAdapter(listOf("a", "b", "c"), listener)
        assertEquals(5, adapter.itemCount)
        val shown = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, position) }
        }
        assertEquals(listOf("c", "a", "b", "c", "a"), shown.map { it.promptTextView.text.toString() })
        assertEquals(listOf(false, true, false, false, false), shown.map { it.swipeLeftHintView.visibility == View.VISIBLE })

        shown[2].itemView.findViewById<View>(R.id.sns_next_date_prompt_close).performClick()
        assertEquals(listOf(R.id.sns_next_date_prompt_close), clicked)

        val single = StreamerPromptsAdapter(listOf("x"), listener)
        assertEquals(1, single.itemCount)
        val holder = single.createViewHolder(parent, 0).also { single.bindViewHolder(it, 0) }
        assertEquals("x", holder.promptTextView.text.toString())
    }
}
