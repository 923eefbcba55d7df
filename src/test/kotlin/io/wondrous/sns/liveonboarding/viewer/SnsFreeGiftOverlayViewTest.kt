/*
 * Lays a full-width plain View of 400 px under the overlay in a FrameLayout and shows the overlay
 * against it with a count of 4. After running the pre-draw pass and the main looper, it checks the
 * width of the sparkles frame, looks for the tooltip text anywhere in the window, and checks that
 * tapping the sparkles calls the gift click listener. `texts` is the helper that gathers visible
 * strings from a view tree.
 */
package io.wondrous.sns.liveonboarding.viewer

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.renmezo.calrivex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SnsFreeGiftOverlayViewTest {

    /**
     * Sets the AppCompat theme before `super.onCreate`, the point by which AppCompat requires one.
     */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Depth-first walk: each TextView adds its text, nested ViewGroups add their own lists in
     * child order, and any other view adds nothing.
     */
    private fun ViewGroup.texts(): List<String> = (0 until childCount).flatMap {
        when (val child = getChildAt(it)) {
            is TextView -> listOf(child.text.toString())
            is ViewGroup -> child.texts()
            else -> emptyList()
        }
    }

    @Test
    fun aNewViewerSeesTheFirstGiftFramedWithSparklesAndTheFreeGiftTooltip() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val screen = FrameLayout(activity)
        val giftList = View(activity)
        val overlay = SnsFreeGiftOverlayView(activity)
        screen.addView(giftList, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400))
        screen.addView(overlay, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        activity.setContentView(screen)
        var giftTapped = false
        overlay.onGiftClickListener = { giftTapped = true }

        // The 4 passed here is the slot count that the expected width below divides by.
        overlay.show(giftList, giftList, 4)
        // Robolectric does not draw, so the pre-draw listeners are fired by hand, and idling then
        // runs whatever they posted.
        giftList.viewTreeObserver.dispatchOnPreDraw()
        shadowOf(Looper.getMainLooper()).idle()

        val sparkles = overlay.findViewById<View>(R.id.sns_onboarding_sparkles_animation_view)
        val density = activity.resources.displayMetrics.density
        // The row width minus five 8 dp gaps is split into four slots. Example: at density 1 and
        // 320 px wide, (320 − 40) / 4 = 70, and the expected width is 70 + 24 = 94.
        val slotWidth = (activity.resources.displayMetrics.widthPixels - 5 * 8 * density) / 4
        assertEquals((slotWidth + 24 * density).toInt(), sparkles.layoutParams.width)
        // The search starts from the window's root rather than the overlay, so the tooltip counts
        // wherever it is attached in that tree.
        assertTrue("Tap to send your first gift for free" in (screen.rootView as ViewGroup).texts())

        sparkles.performClick()
        assertTrue(giftTapped)
    }
}
