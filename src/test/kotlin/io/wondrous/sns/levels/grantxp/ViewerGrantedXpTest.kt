/*
 * Shows ViewerGrantedXpDialogFragment over a plain activity and checks that it fills in the
 * granting streamer's first name and the granted points. The name is fetched through the profile
 * repository, and pressing OK must remove the dialog. Every service it reads is registered in the
 * app's service locator before the dialog is shown. The proxy repositories answer only the calls
 * listed and throw UnsupportedOperationException for anything else, so an unexpected call shows up
 * as a failure.
 */
package io.wondrous.sns.levels.grantxp

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import de.renmezo.calrivex.R
import io.reactivex.Flowable
import io.reactivex.Observable
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.config.LevelsConfig
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.imageloader.glide.GlideImageLoader
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.tracking.SnsTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The points a streamer granted the viewer: who granted them and how many, closed with OK.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class ViewerGrantedXpTest {

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()

    /**
     * Idles the main looper at least once, sleeping 10 ms between rounds so work on other threads
     * can post back. It stops when the condition holds or 20 seconds pass. It never fails on its
     * own; the assertion after it does.
     */
    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!until() && System.currentTimeMillis() < deadline)
    }

    @Test
    fun grantedPointsShowTheStreamerAndThePoints() {
        // Only the assets base URL and the background file name are answered, with the file name's
        // {dpi} placeholder passed as given.
        val levels = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LevelsConfig::class.java)) { _, method, _ ->
            when (method.name) {
                "getAssetsBaseUrl" -> "https://assets.example/levels/"
                "getViewerGrantedXpBackgroundUrl" -> "confetti_{dpi}.png"
                else -> throw UnsupportedOperationException(method.name)
            }
        } as LevelsConfig
        val configs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, method, _ ->
            if (method.name == "getLevelsConfig") Observable.just(levels) else throw UnsupportedOperationException(method.name)
        } as ConfigRepository
        // Returns a profile only for getProfile with id streamer-1; its firstName is what the
        // dialog is expected to show.
        val profiles = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SnsProfileRepository::class.java)) { _, method, args ->
            if (method.name == "getProfile" && args!![0] == "streamer-1") Flowable.just(Profile("streamer-1", "tmg", firstName = "Stella"))
            else throw UnsupportedOperationException(method.name)
        } as SnsProfileRepository
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(ConfigRepository::class.java, configs)
        locator.register(SnsProfileRepository::class.java, profiles)
        locator.register(ImageLoader::class.java, GlideImageLoader(app))
        locator.register(SnsTracker::class.java, object : SnsTracker() {})
        // SnsComponent is built from the locator and registered after the services above.
        locator.register(SnsComponent::class.java, SnsComponent(locator))

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = ViewerGrantedXpDialogFragment()
        // 250L keeps the points a Long in the bundle, while the color goes in as an Int.
        dialog.arguments = bundleOf(
            ViewerGrantedXpDialogFragment.ARG_STREAMER_ID to "streamer-1",
            ViewerGrantedXpDialogFragment.ARG_GRANTED_XP to 250L,
            ViewerGrantedXpDialogFragment.ARG_BG_COLOR to 0xFF7C4DFF.toInt()
        )
        dialog.show(activity.supportFragmentManager, "granted")
        // Each step is null-safe because the view does not exist until the dialog has been
        // created, so the lambda can be polled from the start.
        val name = { dialog.view?.findViewById<TextView>(R.id.sns_viewer_granted_xp_name_tv)?.text?.toString() }
        settle { name() == "Stella" }
        assertEquals("Stella", name())
        assertEquals("250 XP", dialog.requireView().findViewById<TextView>(R.id.sns_viewer_granted_xp_points_tv).text.toString())

        dialog.requireView().findViewById<View>(R.id.sns_viewer_granted_xp_ok_btn).performClick()
        // Idling runs the dismissal's fragment transaction, after which the tag no longer finds
        // the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("granted"))
    }
}
