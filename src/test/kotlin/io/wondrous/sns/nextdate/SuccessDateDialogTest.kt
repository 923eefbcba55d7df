/*
 * Shows SuccessDateDialog in a Robolectric activity, with a real SnsSoundManager registered over a
 * SoundPool the test holds. The test waits until the success sound is played, then waits until the
 * dialog has dismissed itself without any input.
 */
package io.wondrous.sns.nextdate

import android.media.SoundPool
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.okhttp.FileLoader
import de.calrivex.application.LaunchedApp.settleUntil
import de.renmezo.calrivex.R
import io.wondrous.sns.logger.SnsNoopLogger
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import io.wondrous.sns.util.SnsSoundManager
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The next date success dialog: the avatars meet with the success sound, and the dialog closes
 * by itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class SuccessDateDialogTest {

    @Test
    fun theDialogPlaysTheSuccessSoundAndCloses() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        // Built here rather than inside the manager so the test can reach its shadow and report
        // the sound as loaded.
        val soundPool = SoundPool.Builder().build()
        app.registerStreamerToolsServices("{}",
            SnsSoundManager::class.java to SnsSoundManager(app, FileLoader(OkHttpClient()), soundPool, SnsNoopLogger))
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).apply { get().setTheme(R.style.Theme_vPaaS_Light) }.setup()
        val fm = controller.get().supportFragmentManager

        SuccessDateDialog().show(fm, "success")

        val sounds = shadowOf(soundPool)
        assertTrue(settleUntil {
            // runCatching keeps a failing notification from ending the poll, so it is tried again
            // on the next one.
            runCatching { sounds.notifyResourceLoaded(R.raw.sns_next_date_success, true) }
            sounds.wasResourcePlayed(R.raw.sns_next_date_success)
        })
        // Nothing in the test closes the dialog, so its disappearance shows that it dismisses
        // itself.
        assertTrue(settleUntil { fm.findFragmentByTag("success") == null })
    }
}
