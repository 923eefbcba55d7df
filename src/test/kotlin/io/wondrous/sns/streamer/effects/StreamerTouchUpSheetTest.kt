/*
 * Checks the touch-up sheet through its two fragment results. It is opened checked and flagged as
 * opened from the magic menu. One tap on its switch should post a state change carrying the new
 * value. Dismissing it should then post a second, dismissed result.
 */
package io.wondrous.sns.streamer.effects

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import de.renmezo.calrivex.R
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.settings.SnsStreamerSettingsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The streamer's touch-up sheet, opened while setting up the stream: it starts in the state it is
 * given, reports every toggle to the broadcast screen, and tells it when it closes if the magic
 * menu opened it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class StreamerTouchUpSheetTest {

    @Test
    fun togglesGoBackToTheBroadcastScreenAndClosingIsReportedToTheMagicMenu() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val locator = AndroidServiceLocator.requireFrom(app)
        // Only the component is registered, so the sheet gets nothing else from
        // registerStreamerToolsServices.
        locator.register(SnsComponent::class.java, SnsComponent(locator))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val results = mutableListOf<Pair<String, Bundle>>()
        // results keeps each key with its bundle in arrival order, so the later list check also
        // proves the order of the two results.
        listOf("StreamerTouchUp:stateChanged", "StreamerTouchUp:dismissed").forEach { key ->
            activity.supportFragmentManager.setFragmentResultListener(key, activity) { k, b -> results += k to b }
        }

        val sheet = StreamerTouchUpBottomSheetFragment().apply {
            arguments = bundleOf("StreamerTouchUp:isChecked" to true, "StreamerTouchUp:isOpenedFromMagicMenu" to true)
        }
        sheet.show(activity.supportFragmentManager, "touchUp")
        shadowOf(Looper.getMainLooper()).idle()
        val touchUp = sheet.requireView().findViewById<SnsStreamerSettingsView>(R.id.sns_effects_touch_up)
        assertTrue(touchUp.switcher.isChecked)

        // The click flips the switch from true to false. The read below defaults to true, so a
        // bundle without the key fails the check instead of passing.
        touchUp.switcher.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("StreamerTouchUp:stateChanged", results.single().first)
        assertEquals(false, results.single().second.getBoolean("StreamerTouchUp:isChecked", true))

        // Dismissing adds a second result after the state change, because the sheet was opened
        // with isOpenedFromMagicMenu set.
        sheet.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("StreamerTouchUp:stateChanged", "StreamerTouchUp:dismissed"), results.map { it.first })
    }
}
