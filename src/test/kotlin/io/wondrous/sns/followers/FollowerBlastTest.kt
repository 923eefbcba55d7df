package io.wondrous.sns.followers

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import de.calrivex.application.LaunchedApp
import de.calrivex.vpaas.LiveFeedScreens
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsFollowerBlast
import io.wondrous.sns.di.Injector
import io.wondrous.sns.follower_blast.FollowerBlastDialogFragment
import io.wondrous.sns.follower_blast.FollowerBlastHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The follower blast, from the followers list's header: the signed-in user (Kim) writes to their
 * followers and the stand-in gateway gets the message; a second blast within the hour is refused
 * with a dialog that tells how long until one may be sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FollowerBlastTest : LiveFeedScreens() {

    @Test
    fun theFollowersHeaderSendsABlastAndASecondOneIsRefused() {
        val session = openTheFeed()
        val appSpecifics = Injector.get(session).get(SnsAppSpecifics::class.java)
        session.startActivity(appSpecifics.createFavoritesIntent(session, FavoritesTab.FOLLOWERS))
        val favorites = LaunchedApp.startRequested(FavoritesActivity::class.java).get()
        fun header() = views(favorites.window.decorView).filterIsInstance<TextView>()
            .firstOrNull { it.id == R.id.sns_followers_blast_header && it.isShown }
        assertTrue(LaunchedApp.settleUntil(20_000) { header()?.text == "Message your followers" })

        header()!!.performClick()
        // the screen's tabs (FavoritesFragment) hold the lists, and the followers list the dialog
        fun dialog() = favorites.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<FollowerBlastDialogFragment>().firstOrNull()
        assertTrue(LaunchedApp.settleUntil(20_000) { dialog()?.view != null })
        val compose = dialog()!!.requireView()
        compose.findViewById<EditText>(R.id.snsTextInput).setText("Live at eight tonight")
        compose.findViewById<android.view.View>(R.id.snsSendButton).performClick()

        assertTrue(LaunchedApp.settleUntil(20_000) { live.blasts("u-7") == listOf("Live at eight tonight") })
        assertTrue(LaunchedApp.settleUntil(20_000) { dialog() == null })
        // (the blast call also starts the followers' broadcast, which this device without camera refuses with a toast)
        assertTrue(ShadowToast.showedToast("Your message was sent to your followers"))

        header()!!.performClick()
        assertTrue(LaunchedApp.settleUntil(20_000) {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.startsWith("You can message your followers again in") == true
        })
    }
}

/** A refused blast tells the time left in hours and minutes; an event already handled shows nothing. */
@RunWith(RobolectricTestRunner::class)
class FollowerBlastDeniedTest {

    @Test
    fun theRefusalTellsTheHoursAndMinutesLeftOnce() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val event = LiveDataEvent(SnsFollowerBlast(canSendFollowerBlast = false, expirationInSeconds = 5430))
        FollowerBlastHelper.showFollowerBlast(event, activity.supportFragmentManager, activity.resources)
        LaunchedApp.settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("You can message your followers again in 1 hour and 30 minutes.",
            dialog.findViewById<TextView>(android.R.id.message).text.toString())

        dialog.dismiss()
        FollowerBlastHelper.showFollowerBlast(event, activity.supportFragmentManager, activity.resources)
        LaunchedApp.settle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("FollowerBlastDeniedDialog"))
    }
}
