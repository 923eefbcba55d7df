/*
 * Shows GuidelineViolationDialog with the customizable gift moderation title and message in a
 * themed host, then finds the fragment by the tag "GuidelineViolationDialog" as an
 * SnsModalDialogFragment. It checks the title, the message and the "Close" label of the positive
 * button. It then clicks that button and checks that nothing is left under the tag.
 */
package io.wondrous.sns.chat.input.dialogs

import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.SnsModalDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuidelineViolationDialogTest {

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The AppCompat theme is set before super.onCreate, so it applies to everything the
            // activity inflates.
            setTheme(R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun aRejectedMessageShowsTheGuidelineDialogUntilItIsClosed() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

        GuidelineViolationDialog.show(
            activity,
            activity.supportFragmentManager,
            R.string.sns_customizable_gift_moderation_rejected_title,
            R.string.sns_customizable_gift_moderation_rejected_message
        )
        // show() commits asynchronously, and idling the looper creates the dialog and its view.
        shadowOf(Looper.getMainLooper()).idle()

        // The cast fails the test if the tag holds a fragment of another type.
        val dialog = activity.supportFragmentManager.findFragmentByTag("GuidelineViolationDialog") as SnsModalDialogFragment
        val view = dialog.requireView()
        assertEquals(activity.getString(R.string.sns_customizable_gift_moderation_rejected_title),
            view.findViewById<TextView>(R.id.sns_modal_dialog_title).text.toString())
        assertEquals(activity.getString(R.string.sns_customizable_gift_moderation_rejected_message),
            view.findViewById<TextView>(R.id.sns_modal_dialog_message).text.toString())
        val close = view.findViewById<Button>(R.id.sns_modal_dialog_positive_btn)
        // The label is compared with literal text, not with a resource.
        assertEquals("Close", close.text.toString())

        close.performClick()
        // The dismissal is also posted, so the looper is idled before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("GuidelineViolationDialog"))
    }
}
