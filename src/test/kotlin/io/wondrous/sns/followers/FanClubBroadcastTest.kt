/*
 * Runs the follower blast through to a live fan club broadcast. The device reports a camera and
 * grants camera and audio permissions, and BroadcastService is bound in the app's process. The
 * favorites screen opens on the followers tab, the blast header is tapped, and the dialog is
 * filled in and sent. The requested LiveStreamActivity is then built from the captured intent and
 * its go-live button is clicked. Every wait uses settleUntil with a 20-second limit.
 */
package io.wondrous.sns.followers

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.meetme.broadcast.BroadcastService
import de.calrivex.application.LaunchedApp
import de.calrivex.vpaas.LiveFeedScreens
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import io.wondrous.sns.LiveBroadcastFragment
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.start.BroadcastStartFragment
import io.wondrous.sns.di.Injector
import io.wondrous.sns.follower_blast.FollowerBlastDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The follower blast starts the followers' (fan club) broadcast: the signed-in streamer (Kim) asks
 * for a blast from the followers list's header and sends it, the start checks (permissions
 * granted) pass and the stream screen opens in its broadcaster mode, whose start page creates the
 * fan club broadcast under the id the blast call gave, at the live server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FanClubBroadcastTest : LiveFeedScreens() {

    /**
     * Flattens the fragment tree, each parent before its children, so dialogs and pages nested in
     * child fragment managers are found too.
     */
    private fun all(fragments: FragmentManager): List<Fragment> = fragments.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    @Test
    fun theBlastStartsTheFanClubBroadcast() {
        val app = LaunchedApp.application
        // The broadcast start checks pass only with a camera present and both the camera and audio
        // permissions granted.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // the host runs the broadcast service in the app's process
        val bind = Intent(app, BroadcastService::class.java)
        val service = Robolectric.buildService(BroadcastService::class.java, bind).create().get()
        // Binding this intent now returns the binder of the service built above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, BroadcastService::class.java), service.onBind(bind))
        val session = openTheFeed()
        // The favorites intent comes from the app's SnsAppSpecifics, so it opens directly on the
        // followers tab.
        session.startActivity(Injector.get(session).get(SnsAppSpecifics::class.java).createFavoritesIntent(session, FavoritesTab.FOLLOWERS))
        val favorites = LaunchedApp.startRequested(FavoritesActivity::class.java).get()
        // The first shown TextView carrying the blast header id, or null while none is shown.
        fun header() = views(favorites.window.decorView).filterIsInstance<TextView>().firstOrNull { it.id == R.id.sns_followers_blast_header && it.isShown }
        assertTrue(LaunchedApp.settleUntil(20_000) { header() != null })

        header()!!.performClick()
        // Only a dialog whose view has been created counts, so requireView() below cannot fail.
        fun dialog() = all(favorites.supportFragmentManager).filterIsInstance<FollowerBlastDialogFragment>().firstOrNull { it.view != null }
        assertTrue(LaunchedApp.settleUntil(20_000) { dialog() != null })
        dialog()!!.requireView().findViewById<EditText>(R.id.snsTextInput).setText("Going live for you now")
        dialog()!!.requireView().findViewById<View>(R.id.snsSendButton).performClick()

        // Sending the blast leads to a start request; the intent it carries is what builds the
        // stream screen below.
        val request = LaunchedApp.awaitStartRequest(20_000)
        // The server recorded exactly one blast from u-7, with the text that was typed.
        assertEquals(listOf("Going live for you now"), live.blasts("u-7"))
        assertEquals(LiveStreamActivity::class.java.name, request.component?.className)
        // The screen is built from the requested intent, so whatever that intent carries reaches
        // the activity.
        val screen = Robolectric.buildActivity(LiveStreamActivity::class.java, request).setup().get()
        fun startPage() = all(screen.supportFragmentManager).filterIsInstance<BroadcastStartFragment>().firstOrNull { it.view != null }
        assertTrue("no start page", LaunchedApp.settleUntil(20_000) { startPage() != null })
        startPage()!!.requireView().findViewById<View>(R.id.sns_broadcast_start_go_live).performClick()
        val stream = screen.supportFragmentManager.findFragmentByTag(LiveBroadcastFragment.TAG) as LiveBroadcastFragment
        assertTrue("not live", LaunchedApp.settleUntil(20_000) {
            // All three conditions must hold at once: exactly one live broadcast for u-7, the
            // start page gone, and the fragment in broadcaster mode.
            live.liveBroadcastsOf("u-7").size == 1 && startPage() == null && stream.getBroadcastCallbackHolder().isBroadcasterMode()
        })
        // The stream's broadcast is the one the server holds, and its id carries the "fans-u-7-"
        // prefix.
        assertEquals(live.liveBroadcastsOf("u-7").single(), stream.getBroadcastCallbackHolder().broadcast.objectId)
        assertTrue(live.liveBroadcastsOf("u-7").single().startsWith("fans-u-7-"))
    }
}
