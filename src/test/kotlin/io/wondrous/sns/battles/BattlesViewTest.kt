/*
 * Drives a BattlesView built over the signed-in app's stream page through a round's timeline on
 * Robolectric's paused main looper. Battle info is set and the timer resumed. Advancing the looper
 * clock then moves the status from none to LAST_CALL and on to COOL_DOWN. Resetting the battle
 * clears the status and leaves no round to resume.
 */
package io.wondrous.sns.battles

import android.os.Looper
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import io.wondrous.sns.SnsLive
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.ui.BattlesView
import io.wondrous.sns.ui.views.SnsBattlesStatusView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer
import java.time.Duration

/**
 * The battle view over the signed-in app's stream page: a round counts down to its last call, then
 * to the cooldown; a reset battle has no round to resume.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BattlesViewTest {

    @Test
    fun aRoundGoesToLastCallThenCooldownAndAResetOneCannotResume() {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                LaunchedApp.application.runStartupInitializers()
                val session = home.open("Morning Show")
                SnsLive.from(session)
                val view = BattlesView(session)
                view.setBattleInfo(10, 30, 5, "music")
                // With no threshold crossed yet, the status is still null.
                assertTrue(view.resumeTimer())
                assertNull(view.battleStatus)

                // idleFor advances the main looper's virtual clock, running timer callbacks
                // without real waiting. With the values above, LAST_CALL is expected after 6
                // seconds and COOL_DOWN after 11 seconds in total.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
                assertEquals(SnsBattlesStatusView.Status.LAST_CALL, view.battleStatus)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
                assertEquals(SnsBattlesStatusView.Status.COOL_DOWN, view.battleStatus)

                // After a reset, resumeTimer reports false because no round remains.
                view.resetBattle()
                assertNull(view.battleStatus)
                assertFalse(view.resumeTimer())
            }
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
