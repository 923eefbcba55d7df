/*
 * Builds DateNightStatusChecker on the server's next-date repository for session-1, shortens its
 * poll interval to 50 ms and subscribes two test observers. After the server switches the status
 * on, the test waits until the server has counted more than two further status reads. It then
 * checks that both subscribers hold just the false-then-true sequence, so repeated polls with an
 * unchanged answer add no values.
 */
package io.wondrous.sns.nextdate

import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import de.calrivex.application.LaunchedApp.settleUntil
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.nextdate.datenight.DateNightStatusChecker
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The date night status checker polls the gateway's date night status: its subscribers see the
 * event's state, and each change of it once however often it polls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class DateNightStatusTest {

    private val server = SnsLiveStandInServer().start().apply { addUser("u1", "session-1", "Ann") }

    @After
    fun tearDown() = server.close()

    @Test
    fun theCheckerSeesTheEventStartOnce() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val config = app.registerStreamerToolsServices().getService(ConfigRepository::class.java)!!
        val checker = DateNightStatusChecker(server.tmgData("session-1").nextDate(), config, SnsClock())
        // A 50 ms interval lets several polls happen within the waits below.
        checker.pollIntervalMillis = 50
        val first = checker.isActiveObservable.test()
        val second = checker.isActiveObservable.test()
        // The first value, before the server is switched, is the inactive status.
        assertTrue(settleUntil { first.values() == listOf(false) })

        server.setDateNightActive(true)
        assertTrue(settleUntil { first.values() == listOf(false, true) })
        // A snapshot of the read count. Requiring more than two further reads gives repeated true
        // answers the chance to show up before the final check.
        val polls = server.dateNightStatusReads
        assertTrue(settleUntil { server.dateNightStatusReads > polls + 2 })
        assertEquals(listOf(false, true), first.values())
        assertEquals(listOf(false, true), second.values())
        // Both subscriptions are ended so polling does not outlive the test.
        first.dispose()
        second.dispose()
    }
}
