/*
 * Sets up the dialog's dependencies by hand in the test application and checks its description
 * text and the result it posts when its button is pressed. App specifics with the app name
 * "CalriVex" go into the service locator first, then an `SnsComponent` is built from that same
 * locator and registered. Next, a bare AppCompat activity is started and the dialog is shown in
 * its fragment manager. The main looper is idled after each step so fragment transactions and
 * results are delivered before the assertions run.
 */
package io.wondrous.sns.liveonboarding.streamer

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.model.AppDefinitionData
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
 * The new streamer's first-gift dialog, injected from the live library's component with the app's
 * specifics: it explains gifts in the app's currency and reports its closing to the stream screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class StreamerFirstGiftDialogTest {

    @Test
    fun theFirstGiftDialogExplainsGiftsAndReportsWhenClosed() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(SnsAppSpecifics::class.java, VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")))
        locator.register(SnsComponent::class.java, SnsComponent(locator))
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // AppCompat needs an AppCompat theme before `onCreate`, so the theme is set on the built
        // activity before `setup()` runs its lifecycle.
        controller.get().setTheme(R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        var closed = 0
        // `closed` counts every result posted under this key while the activity is at least
        // started; the test expects exactly one.
        activity.supportFragmentManager.setFragmentResultListener("RESULT_FIRST_GIFT_DIALOG", activity) { _, _ -> closed++ }

        StreamerFirstGiftDialog().show(activity.supportFragmentManager, "firstGift")
        // Runs the pending show transaction so the fragment has a view when it is looked up below.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.supportFragmentManager.findFragmentByTag("firstGift")!!.requireView()
        // The expected text comes from the same string resource with "credits" as its argument, so
        // the test expects the dialog to fill the placeholder with that currency name.
        assertEquals(app.getString(R.string.sns_streamer_first_gift_dialog_description, "credits"),
            view.findViewById<TextView>(R.id.sns_streamer_first_gift_dialog_description).text.toString())

        view.findViewById<View>(R.id.sns_streamer_first_gift_dialog_got_it_btn).performClick()
        // Idling delivers the dismissal and the fragment result before `closed` is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, closed)
        // A null lookup confirms the button also removed the dialog fragment.
        assertNull(activity.supportFragmentManager.findFragmentByTag("firstGift"))
    }
}
