package io.wondrous.sns.followers

import android.widget.EditText
import android.widget.TextView
import de.calrivex.application.LaunchedApp
import de.calrivex.vpaas.LiveFeedScreens
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.di.Injector
import io.wondrous.sns.follower_blast.FollowerBlastDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
        // the screen's tabs (FollowersFragment2) hold the lists, and the followers list the dialog
        fun dialog() = favorites.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<FollowerBlastDialogFragment>().firstOrNull()
        assertTrue(LaunchedApp.settleUntil(20_000) { dialog()?.view != null })
        val compose = dialog()!!.requireView()
        compose.findViewById<EditText>(R.id.snsTextInput).setText("Live at eight tonight")
        compose.findViewById<android.view.View>(R.id.snsSendButton).performClick()

        assertTrue(LaunchedApp.settleUntil(20_000) { live.blasts("u-7") == listOf("Live at eight tonight") })
        assertTrue(LaunchedApp.settleUntil(20_000) { dialog() == null })
        assertEquals("Your message was sent to your followers", ShadowToast.getTextOfLatestToast())

        header()!!.performClick()
        assertTrue(LaunchedApp.settleUntil(20_000) {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.startsWith("You can message your followers again in") == true
        })
    }
}
