/*
 * Turns Android's notifications off through the NotificationManager shadow before the home opens,
 * so the bell's first tap must request POST_NOTIFICATIONS instead of toggling. The test answers
 * that request as granted and then checks that the next two taps switch the app's push setting off
 * and back on. The push setting is read from the first value of AppSettingsSource's appSettings,
 * and the bell is found by its content description string.
 */
package de.calrivex.home

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.pm.PackageManager
import de.calrivex.application.LaunchedApp
import de.calrivex.appsettings.source.AppSettingsSource
import de.calrivex.home.SignedInHome.Companion.clickDescribed
import de.renmezo.calrivex.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The home header of a signed-in user, from the launcher: the bell turns the app's push
 * notifications off and on; while Android's notifications are off, its first tap asks Android for
 * the notification permission.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeHeaderTest {

    @Test
    fun theBellAsksForThePermissionThenTurnsPushNotificationsOffAndOn() {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            // Set before SignedInHome opens the app, so the app finds notifications off from the
            // start.
            shadowOf(LaunchedApp.application.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
            SignedInHome(api).use { home ->
                val session = home.open("Morning Show")
                val bell = LaunchedApp.application.getString(R.string.cd_notifications_toogle)

                session.clickDescribed(bell)
                LaunchedApp.settle()
                // lastRequestedPermission is null if the tap requested nothing, and error then
                // fails the test.
                val asked = shadowOf(session).lastRequestedPermission ?: error("no permission was requested")
                assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
                // The first tap only asks; the app's push setting is still on.
                assertTrue(pushEnabled())
                // The grant is both recorded in the shadow application, for later permission
                // checks, and delivered to the activity as the result of the request.
                shadowOf(LaunchedApp.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
                session.grantedBy(asked.requestCode, asked.requestedPermissions)

                session.clickDescribed(bell)
                // Polls until the setting reads off, because the click returns before the change
                // reaches appSettings.
                assertTrue(LaunchedApp.settleUntil { !pushEnabled() })
                session.clickDescribed(bell)
                assertTrue(LaunchedApp.settleUntil { pushEnabled() })
            }
        }
    }

    /**
     * Takes the current settings as the flow's first value, blocking the test thread.
     */
    private fun pushEnabled() = runBlocking { GlobalContext.get().get<AppSettingsSource>().appSettings.first().pushNotificationsEnabled }

    /** Android answers the permission request: granted. */
    private fun Activity.grantedBy(requestCode: Int, permissions: Array<String>) {
        // Answers every requested permission as granted, in the same order, with the request's own
        // code.
        onRequestPermissionsResult(requestCode, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
        LaunchedApp.settle()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
