/*
 * Drives ActionMenuBottomSheet inside a Robolectric activity by building a tree of
 * ActionMenuItemData, clicking rows and the header, and reading the titles of the visible rows.
 * Every construction and click is followed by idling the main looper so the dialog and header
 * update. List contents are awaited by polling, because the new rows arrive only after a
 * background diff. Closing after a pick is checked by advancing the looper clock.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The player's action menu: a level with sub items opens below its header, the back header
 * returns, and picking an entry runs its action and closes the menu.
 */
@RunWith(RobolectricTestRunner::class)
class ActionMenuBottomSheetTest {
    /**
     * Forces a measure and a 1080x2000 layout so the rows exist as children without a real window.
     * It then reads each row's title TextView, so only rows that fit in that area are counted.
     */
    private fun RecyclerView.titles(): List<String> {
        measure(0, 0); layout(0, 0, 1080, 2000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(com.instabug.all.R.id.title)!!.text.toString() }
    }

    /** The list is diffed on a background thread, so it changes a moment after a click. */
    private fun RecyclerView.awaitTitles(expected: List<String>) {
        // Up to 200 tries with 10 ms sleeps, so at least about two seconds pass before the final
        // assertEquals reports the mismatch.
        repeat(200) {
            // Runs queued main-thread work, such as delivering the diff result, before the titles
            // are compared.
            shadowOf(Looper.getMainLooper()).idle()
            if (titles() == expected) return
            Thread.sleep(10)
        }
        assertEquals(expected, titles())
    }

    @Test
    fun drillsIntoSubtitlesAndPicksOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picked = mutableListOf<String>()
        // A parent entry with two sub items. Its selection shows the text "Off", and the "Off"
        // entry carries a switch set to true.
        val subtitles = ActionMenuItemData(
            "Subtitles",
            subItems = listOf(
                ActionMenuItemData("Off", selection = Selection.Switch(true), clickAction = { picked += "off" }),
                ActionMenuItemData("Deutsch", clickAction = { picked += "de" }),
            ),
            selection = Selection.Text("Off"),
        )
        // The third argument is a root item, "Settings" with isRoot true, whose title appears in
        // the header at the top level.
        val menu = ActionMenuBottomSheet(activity, listOf(subtitles, ActionMenuItemData("Share", clickAction = { picked += "share" })),
            ActionMenuItemData("Settings", isRoot = true))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.dialog.isShowing)
        assertEquals("Settings", menu.binding.header.title.text.toString())
        menu.menuList.awaitTitles(listOf("Subtitles", "Share"))

        // Clicking the first row, Subtitles, opens its sub items and puts its title in the header.
        menu.menuList.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Subtitles", menu.binding.header.title.text.toString())
        menu.menuList.awaitTitles(listOf("Off", "Deutsch"))

        // The action runs at once on click, but the dialog stays open until the looper advances,
        // so the close is delayed.
        menu.menuList.getChildAt(1).performClick()
        assertEquals(listOf("de"), picked)
        assertTrue(menu.dialog.isShowing)
        // Moving the looper clock forward by 300 ms lets the delayed dismissal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertFalse(menu.dialog.isShowing)
    }

    @Test
    fun backFromASubMenuReturnsToARootWithoutHeader() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val subtitles = ActionMenuItemData("Subtitles", subItems = listOf(ActionMenuItemData("Deutsch", clickAction = {})))
        // No root item is passed, so the top level has an empty header title.
        val menu = ActionMenuBottomSheet(activity, listOf(subtitles, ActionMenuItemData("Share", clickAction = {})))
        shadowOf(Looper.getMainLooper()).idle()
        menu.menuList.awaitTitles(listOf("Subtitles", "Share"))

        menu.menuList.getChildAt(0).performClick()
        menu.menuList.awaitTitles(listOf("Deutsch"))
        assertEquals("Subtitles", menu.binding.header.title.text.toString())

        // A click on the binding root acts as the back header and returns to the top-level list.
        menu.binding.root.performClick()
        menu.menuList.awaitTitles(listOf("Subtitles", "Share"))
        assertEquals("", menu.binding.header.title.text.toString())
        assertTrue(menu.dialog.isShowing)
    }
}
