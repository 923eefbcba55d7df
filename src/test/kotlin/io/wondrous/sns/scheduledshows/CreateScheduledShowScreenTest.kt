/*
 * Tests the create-show screen against a repository built as a dynamic proxy and registered with a
 * live config that turns scheduled shows on and requires a 10-character description. The test
 * types into the form, polls until the submit button is enabled or an error shows, and reads back
 * the calls the proxy recorded. A title the proxy refuses produces an error and no recorded show.
 * Once the title is accepted, the show is recorded and the screen finishes.
 */
package io.wondrous.sns.scheduledshows

import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import de.calrivex.application.LaunchedApp.settleUntil
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.data.exception.scheduledshows.NotEligibleTitleException
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import io.wondrous.sns.data.model.scheduledshows.ScheduledShowsUserInfo
import io.wondrous.sns.scheduledshows.create.CreateScheduledShowActivity
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * Scheduling a show: the form asks for a long enough description, shows the server's refusal of a
 * title, and on success sends the show with its start time and closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class CreateScheduledShowScreenTest {

    /**
     * One entry per accepted createShow call: start time, title and description, taken from
     * arguments 0, 1 and 2.
     */
    private val created = mutableListOf<Triple<Long, String, String>>()

    /**
     * Only getUserInfo and createShow are answered. Any other call throws, so an unexpected
     * repository call fails the test.
     */
    private val shows = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScheduledShowsRepository::class.java)) { _, method, args ->
        when (method.name) {
            "getUserInfo" -> Observable.just(ScheduledShowsUserInfo(1, 3, 1))
            // Answered off the main thread, as the gateway answers.
            "createShow" -> Observable.fromCallable {
                // The exception is thrown inside fromCallable, so the screen receives it as the
                // Observable's error, and nothing is recorded for the refused title.
                if (args[1] == "Bad words") throw NotEligibleTitleException()
                created += Triple(args[0] as Long, args[1] as String, args[2] as String)
                ScheduledShow("s1", args[1] as String, args[2] as String, args[0] as Long, "u1", "Ann", null, null, "n1", "sns",
                    "u1", null, false, false, false, SnsBadgeTier.TIER_NONE, false, false, null)
            }.subscribeOn(Schedulers.io())
            else -> throw UnsupportedOperationException(method.name)
        }
    } as ScheduledShowsRepository

    @Test
    fun showIsScheduledOnceTheFormIsValidAndARefusedTitleIsShown() {
        // With a minimum of 10 characters, "Too short" (9) keeps submit disabled and "Songs and a
        // chat" (16) enables it.
        ApplicationProvider.getApplicationContext<StartupTestApp>().registerStreamerToolsServices(
            """{"live": {"scheduledShows": {"enabled": true, "descriptionCharCountMin": 10}}}""",
            ScheduledShowsRepository::class.java to shows)
        val screen = Robolectric.buildActivity(CreateScheduledShowActivity::class.java).setup().get()
        val title = screen.findViewById<EditText>(R.id.sns_create_scheduled_show_title)
        val description = screen.findViewById<EditText>(R.id.sns_create_scheduled_show_description)
        val submit = screen.findViewById<TextView>(R.id.sns_create_scheduled_show_submit)
        val error = screen.findViewById<TextView>(R.id.sns_create_scheduled_show_error)
        assertTrue(settleUntil { screen.findViewById<TextView>(R.id.sns_create_scheduled_show_counter).isShown })

        title.setText("Bad words")
        description.setText("Too short")
        // settleUntil returns false when the condition never holds within its limit, so this
        // asserts that submit stays disabled for a whole second.
        assertFalse(settleUntil(1_000) { submit.isEnabled })
        description.setText("Songs and a chat")
        assertTrue(settleUntil { submit.isEnabled })
        submit.performClick()
        // The answer comes on the io scheduler, so the error is polled for with a generous limit.
        assertTrue(settleUntil(30_000) { error.isShown })
        assertEquals(screen.getString(R.string.sns_scheduled_show_invalid_name_error), error.text)

        title.setText("Evening songs")
        submit.performClick()
        assertTrue(settleUntil(30_000) { screen.isFinishing })
        assertEquals(listOf("Evening songs" to "Songs and a chat"), created.map { it.second to it.third })
        // The start time is only bounded from below, at two minutes before now.
        assertTrue(created.single().first > System.currentTimeMillis() - 120_000)
    }
}
