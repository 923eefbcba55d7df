/*
 * Checks the streamer's effects sheet, shown in a plain AppCompatActivity, by listening for the
 * fragment results it posts. The test gives the sheet three effects, reads the button row's ids
 * and selection, and taps one button. It then checks that exactly one result key arrives and that
 * the sheet is gone.
 */
package io.wondrous.sns.streamer.effects

import android.os.Looper
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.okhttp.FileLoader
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import io.wondrous.sns.streamer.settings.StreamerSettingsArgs
import io.wondrous.sns.util.SnsFaceUnityAIDownloadManager
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The streamer's effects sheet shows the effects it is given, in their order (unknown names
 * left out), marks those that are on, and reports the tapped effect to the broadcast screen as it
 * closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class StreamerEffectsSheetTest {

    @Test
    fun theGivenEffectsShowInOrderAndATapIsReported() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        // An empty remote config, plus a SnsFaceUnityAIDownloadManager as an extra service next to
        // the defaults that registerStreamerToolsServices puts in.
        app.registerStreamerToolsServices("{}", SnsFaceUnityAIDownloadManager::class.java to SnsFaceUnityAIDownloadManager(
            FileLoader(OkHttpClient()), app.cacheDir, VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0"))))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val results = mutableListOf<String>()
        // One listener for each key the sheet can post, each prefixed "effectsBottomSheet:".
        // results records the keys in the order they arrive.
        listOf("backgroundClick", "gesturesClick", "masksClick", "touchUpClick").forEach { key ->
            activity.supportFragmentManager.setFragmentResultListener("effectsBottomSheet:$key", activity) { k, _ -> results += k }
        }

        val sheet = StreamerEffectsBottomSheetFragment().apply {
            // Three effects go in: masks (on), sparkles and backgrounds (off). Only masks and
            // backgrounds get buttons, in that order, so sparkles is the name left out.
            arguments = bundleOf("StreamerEffects:streamerEffectsList" to arrayListOf(
                StreamerSettingsArgs("masks", true), StreamerSettingsArgs("sparkles", true), StreamerSettingsArgs("backgrounds", false)))
        }
        sheet.show(activity.supportFragmentManager, "effects")
        // Idling the main looper lets the show transaction commit and the sheet build its view.
        shadowOf(Looper.getMainLooper()).idle()
        val buttons = sheet.requireView().findViewById<LinearLayout>(R.id.sns_effects_buttons_container)
        assertEquals(listOf(R.id.sns_effects_masks, R.id.sns_effects_backgrounds), (0 until buttons.childCount).map { buttons.getChildAt(it).id })
        assertTrue(buttons.getChildAt(0).isSelected)
        assertFalse(buttons.getChildAt(1).isSelected)

        // Tapping the second button (backgrounds) should post only backgroundClick and also close
        // the sheet, which the isAdded check confirms.
        buttons.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("effectsBottomSheet:backgroundClick"), results)
        assertFalse(sheet.isAdded)
    }
}
