/*
 * Checks the streamer settings sheet, opened with a target fragment that stands for the broadcast
 * screen. open() registers a recording tracker, a battles repository that answers only
 * mergeBattleChatFlag, and the component. It then adds the Opener and shows the sheet targeting
 * it. Tests set mergeResult before calling open() and read the Opener's results, the tracked
 * events and the merge calls afterwards.
 */
package io.wondrous.sns.streamer.settings

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import de.renmezo.calrivex.R
import io.reactivex.Single
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.tracking.AnalyticsEvent
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.tracking.TrackingEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

/**
 * The streamer's settings sheet: it shows the settings it is given, reports a toggled setting to
 * the screen that opened it (and to analytics), and sends the battle chat merge to the battles
 * repository.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class StreamerSettingsSheetTest {

    /** The broadcast screen that opens the sheet and gets the toggled setting back. */
    class Opener : Fragment() {
        /**
         * Each entry is a result code paired with the "streamer_settings_view_id" extra, or null
         * when the intent is null or lacks it.
         */
        val results = mutableListOf<Pair<Int, String?>>()

        /**
         * The sheet answers through the deprecated target-fragment route, so results arrive here
         * rather than through the fragment result API.
         */
        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            results += resultCode to data?.getStringExtra("streamer_settings_view_id")
        }
    }

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
    /**
     * Every event the sheet tracks, with its parameters, in order.
     */
    private val tracked = mutableListOf<Pair<AnalyticsEvent, Bundle>>()
    /**
     * The flag passed to each mergeBattleChatFlag call.
     */
    private val merges = mutableListOf<Boolean>()
    /**
     * What every merge call returns; a test that wants a failure sets it before calling open().
     */
    private var mergeResult: Result<Unit> = Result.success(Unit)

    private fun open(vararg settings: StreamerSettingsArgs): Pair<Opener, StreamerSettingBottomSheetFragment> {
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(SnsTracker::class.java, object : SnsTracker() {
            override fun trackEvent(event: AnalyticsEvent, params: Bundle) {
                tracked += event to params
            }
        })
        // Any method other than mergeBattleChatFlag throws UnsupportedOperationException, so an
        // unexpected repository call fails the test. Each merge records its first argument and
        // returns a Single of the current mergeResult.
        locator.register(BattlesRepository::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BattlesRepository::class.java)) { _, method, args ->
            if (method.name != "mergeBattleChatFlag") throw UnsupportedOperationException(method.name)
            merges += args[0] as Boolean
            Single.just(mergeResult)
        } as BattlesRepository)
        locator.register(SnsComponent::class.java, SnsComponent(locator))

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val opener = Opener()
        // commitNow adds the Opener at once, so it is already in the fragment manager when the
        // sheet names it as its target.
        activity.supportFragmentManager.beginTransaction().add(opener, "broadcast").commitNow()
        val sheet = StreamerSettingBottomSheetFragment().apply {
            // The vararg is spread into an ArrayList so that the list can go into the bundle.
            arguments = bundleOf("streamer_settings_list_args" to arrayListOf(*settings))
            @Suppress("DEPRECATION")
            setTargetFragment(opener, 1)
        }
        sheet.show(activity.supportFragmentManager, "settings")
        shadowOf(Looper.getMainLooper()).idle()
        return opener to sheet
    }

    private fun StreamerSettingBottomSheetFragment.row(id: Int) = requireView().findViewById<SnsStreamerSettingsView>(id)

    /**
     * No looper idle follows the tap, so the result and the tracked event must already be in place
     * when the click returns.
     */
    @Test
    fun listedSettingsAreShownAndAToggledOneGoesBackToTheBroadcastScreen() {
        // hearts is listed twice. The rows are expected to be hearts and mirror only, so the
        // repeated entry makes no second row.
        val (opener, sheet) = open(StreamerSettingsArgs("hearts", true), StreamerSettingsArgs("mirror", false),
            StreamerSettingsArgs("hearts", true))

        val rows = sheet.requireView().findViewById<LinearLayout>(R.id.buttonsContainer)
        assertEquals(listOf(R.id.heartsButton, R.id.mirrorButton), (0 until rows.childCount).map { rows.getChildAt(it).id })
        assertTrue(sheet.row(R.id.heartsButton).switcher.isChecked)

        sheet.row(R.id.heartsButton).switcher.performClick()

        // One result, with code -3 and the view id "hearts", reached the Opener.
        assertEquals(listOf(-3 to "hearts"), opener.results)
        assertEquals(TrackingEvent.HEARTS_SETTING_TAPPED, tracked.single().first)
        // Turning off a switch that started checked is tracked with state "disabled" and source
        // "overflow".
        assertEquals("overflow", tracked.single().second.getString("source"))
        assertEquals("disabled", tracked.single().second.getString("state"))
    }

    @Test
    fun mergingBattleChatsGoesToTheBattlesRepositoryAndAFailureIsShown() {
        // Set before open(), so the proxy's Single carries this failure.
        mergeResult = Result.failure(IllegalStateException("battle over"))
        val (opener, sheet) = open(StreamerSettingsArgs("mergeBattleChat", false))

        sheet.row(R.id.mergeBattleChatButton).switcher.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The switch started off, so the merge asks for true. The failure sends nothing to the
        // Opener and shows the unexpected-error toast instead.
        assertEquals(listOf(true), merges)
        assertTrue(opener.results.isEmpty())
        assertEquals(app.getString(R.string.sns_error_unexpected), ShadowToast.getTextOfLatestToast())
    }
}
