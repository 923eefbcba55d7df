package io.wondrous.sns.announcements

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.google.gson.JsonObject
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.announcements.show.ShowAnnouncementDialogFragment
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A signed-in user opens a scheduled show's announcement (as the live feed's announcement banner
 * does): it shows the show's page, its streamer and the follow chip.
 */
@RunWith(RobolectricTestRunner::class)
class ShowAnnouncementDialogTest {

    @Test
    fun theShowAnnouncementShowsItsPageAndStreamer() {
        // The nested use blocks close the gateway first and then the SSO server, including when an
        // assertion throws.
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-9", "none-9", "Lea")
                live.addAnnouncement("show-1", "show", JsonObject().apply {
                    addProperty("bannerImageURL", "https://cdn.example/show-@size_bucket.png")
                    addProperty("webPageURL", "https://shows.example/lea")
                    // The streamer id is given in the prefixed form, and the dialog is expected to
                    // show "Lea", the name registered for u-9 above.
                    addProperty("userId", "sns:user:u-9")
                    addProperty("nextShowStartTime", 1_000)
                    addProperty("nextShowEndTime", 2_000)
                })
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
                val dialog = ShowAnnouncementDialogFragment()
                dialog.arguments = bundleOf(ShowAnnouncementDialogFragment.ARG_SHOW_ID to "show-1")
                dialog.show(activity.supportFragmentManager, "announcement")
                val favorite = { dialog.view?.findViewById<View>(R.id.sns_profile_favorite) }
                // The follow chip turning visible is the signal that the announcement and its
                // streamer have loaded. The result of settleUntil is not checked here: if it times
                // out, the non-null assertion on the chip below fails instead.
                LaunchedApp.settleUntil(20_000) { favorite()?.visibility == View.VISIBLE }

                val view = dialog.requireView()
                // The Robolectric shadow records the URL last passed to the WebView, which must
                // equal the announcement's webPageURL.
                assertEquals("https://shows.example/lea", shadowOf(view.findViewById<WebView>(R.id.sns_show_page)).lastLoadedUrl)
                assertEquals("Lea", view.findViewById<TextView>(R.id.sns_profile_name).text.toString())
                assertEquals(View.VISIBLE, favorite()!!.visibility)

                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
