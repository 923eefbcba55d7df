/*
 * Shows ChallengesInfoDialogFragment in a bare AppCompatActivity under Robolectric, then reads
 * every child of the description container as a TextView and compares the texts with the string
 * array. It checks that the first line starts with a BulletSpan, clicks the button, and then
 * checks that the fragment is no longer found by its tag.
 */
package io.wondrous.sns.challenges.info

import android.os.Looper
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import de.renmezo.calrivex.R
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The challenges info dialog: one bulleted line per entry of the description, closed by its button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class ChallengesInfoDialogTest {

    @Test
    fun descriptionIsListedAsBulletsAndTheButtonClosesTheDialog() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val locator = AndroidServiceLocator.requireFrom(app)
        // The SnsComponent is registered on the app's locator before the activity and the dialog
        // are built, so it is already in place when anything shown afterwards looks it up.
        locator.register(SnsComponent::class.java, SnsComponent(locator))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = ChallengesInfoDialogFragment()
        dialog.show(activity.supportFragmentManager, "challengesInfo")
        // show() only commits the fragment transaction, and idling the main looper runs it, so the
        // view exists for requireView.
        shadowOf(Looper.getMainLooper()).idle()

        val lines = dialog.requireView().findViewById<ViewGroup>(R.id.challenges_info_description_container)
        val texts = (0 until lines.childCount).map { lines.getChildAt(it) as TextView }
        // The comparison is between whole lists, so a missing line, an extra line or a reordered
        // line fails it, as well as a wrong text.
        assertEquals(app.resources.getTextArray(R.array.sns_challenges_info_description).map { it.toString() }, texts.map { it.text.toString() })
        // Asking for spans at offset 0 returns those starting at the first character; exactly one
        // means the line has a single bullet, not none or two. Only the first line is checked.
        assertEquals(1, (texts[0].text as Spanned).getSpans(0, 0, BulletSpan::class.java).size)

        dialog.requireView().findViewById<android.view.View>(R.id.challenges_info_button).performClick()
        // The dismissal triggered by the click is also posted, so the looper is idled again before
        // the tag lookup.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("challengesInfo"))
    }
}
