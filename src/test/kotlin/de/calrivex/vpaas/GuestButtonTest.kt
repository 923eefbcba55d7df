/*
 * Starts the SSO and live servers, signs a user in and opens the stream screen of broadcast b2
 * directly. It then takes the guest button through its explanation dialog to the permission
 * request. The nested use blocks close the live server first and the SSO server second. The live
 * URL system property is set before the startup initializers run and is cleared at the end.
 */
package de.calrivex.vpaas

import android.Manifest
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A viewer of a live broadcast taps the guest button of the stream screen's overflow menu: the
 * first time, the guest navigation explains joining as the streamer's guest; asking to join then
 * asks for the camera and the microphone.
 */
@RunWith(RobolectricTestRunner::class)
class GuestButtonTest {

    @Test
    fun aViewerAsksToJoinTheBroadcastAsAGuest() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-9", "none-9", "Lea")
                // b2 is u-9's broadcast, so the screen opened for b2 should show that user's name
                // as host.
                live.startBroadcast("u-9", "b2", viewers = 12)
                System.setProperty("calrivex.live.url", live.apiUrl)
                // Signs the SSO session in before anything starts, so the screen is opened by a
                // signed-in viewer.
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b2")).setup().get()
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Lea" }

                // The overflow change is reported straight to the screen's broadcast callback
                // rather than made by a touch, before the guest button is clicked.
                screen.broadcastCallback.onInputOverflowChanged(0, true, false)
                screen.findViewById<TextView>(R.id.guestBtn).performClick()
                // The dialog shows asynchronously, so the test polls for up to 10 seconds for the
                // latest dialog to be an AlertDialog before it casts it.
                LaunchedApp.settleUntil(10_000) { ShadowDialog.getLatestDialog() is AlertDialog }
                val explanation = ShadowDialog.getLatestDialog() as AlertDialog
                // The expected body is the app's own string formatted with the host name, so the
                // check follows changes to that resource.
                assertEquals(screen.getString(R.string.sns_guest_join_nue_body, "Lea"),
                    explanation.findViewById<TextView>(android.R.id.message)?.text?.toString())

                explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                LaunchedApp.settle()
                // The list comparison depends on order: the request must name the camera first and
                // then the microphone.
                assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                    shadowOf(screen).lastRequestedPermission?.requestedPermissions?.toList())
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
