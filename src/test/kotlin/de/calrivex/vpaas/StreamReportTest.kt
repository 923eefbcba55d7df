/*
 * Drives a stream report end to end under Robolectric. A Mira sign-in server and a live server are
 * nested in use blocks, so both are closed even when an assertion throws. The live server is
 * seeded with two users, a broadcast and a report config, and the app is pointed at it through a
 * system property before the startup initializers run and the stream activity is built for "b2".
 * The test then clicks through the streamer name, the mini profile's report button, a reason and
 * the details page's submit. Each stage is polled with LaunchedApp.settleUntil because its
 * fragment appears later, and the final check reads the reports the live server has collected.
 */
package de.calrivex.vpaas

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.miniprofile.ProfileActionButton
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.ui.MiniProfileDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A viewer reports the stream from the streamer's mini profile on the stream screen as the app
 * opens it: a reason, then the details page (the live config switches it on), whose submit sends
 * the report to the live library's server (stand-in).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StreamReportTest {

    @Test
    fun aViewerReportsTheStreamWithDetails() {
        // The clients' id comes from ApiKeyRetriever.getMiraClientId(), and pointTheAppHere
        // returns the server that the outer use block closes last.
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                // The reporter asserted at the end is "u-7", so "u-7" is the signed-in viewer, and
                // "u-9", who starts broadcast "b2", is the streamer whose name the test waits for.
                live.addUser("u-9", "none-9", "Lea")
                live.startBroadcast("u-9", "b2", viewers = 12)
                // The extended report config lists two reasons, which matches the two rows the
                // reasons step waits for. detailsPageEnabled is what sends a picked reason on to a
                // details page instead of straight to the server.
                live.setConfig(JsonParser.parseString("""{"live": {"reportStream": {"blockEnabled": true, "extended": {"enabled": true,
                    "reasons": ["sexualContent", "other"], "detailsPageEnabled": true, "addTextEnabled": true, "uploadFileEnabled": true,
                    "descriptionMaxChars": 100}}}}""").asJsonObject)
                System.setProperty("calrivex.live.url", live.apiUrl)
                // Sign-in happens after the live URL property is set and before the startup
                // initializers and the activity run.
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b2")).setup().get()
                // The host name reading "Lea" is the sign that broadcast "b2" has loaded. This
                // wait's result is not asserted; later waits are.
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Lea" }
                val fragments = screen.supportFragmentManager

                // Clicking the streamer name is what opens the MiniProfileDialogFragment that is
                // looked up by its TAG below.
                screen.findViewById<TextView>(R.id.sns_live_broadcast_streamer_name).performClick()
                var report: ProfileActionButton? = null
                // The lambda assigns the outer var, so the button found in the last poll is the
                // one clicked. takeIf accepts only a shown button of type REPORT, so a button that
                // is still hidden or of another type keeps the poll going.
                assertTrue("no report button", LaunchedApp.settleUntil(20_000) {
                    report = (fragments.findFragmentByTag(MiniProfileDialogFragment.TAG) as? MiniProfileDialogFragment)?.view
                        ?.findViewById<ProfileActionButton>(R.id.sns_mini_profile_action)?.takeIf { it.isShown && it.buttonType == ProfileActionButton.ButtonType.REPORT }
                    report != null
                })
                report!!.performClick()
                var reasons: RecyclerView? = null
                assertTrue("no reasons", LaunchedApp.settleUntil(20_000) {
                    // The reasons list counts only when exactly two rows are laid out, one for
                    // each reason in the config.
                    reasons = fragments.findFragmentByTag("ReportStreamReasonsFr")?.view
                        ?.findViewById<RecyclerView>(R.id.sns_report_reasons_container)?.takeIf { it.childCount == 2 }
                    reasons != null
                })
                // This clicks the second laid-out row, the one at index 1.
                reasons!!.getChildAt(1).performClick()

                var details: View? = null
                assertTrue("no details page", LaunchedApp.settleUntil(20_000) {
                    details = fragments.findFragmentByTag("ReportStreamDetailsFr")?.view
                    // The reasons fragment must also be gone, so the details page has replaced it
                    // rather than sitting on top of it.
                    details != null && fragments.findFragmentByTag("ReportStreamReasonsFr") == null
                })
                // Nothing has been sent yet: with the details page on, picking a reason alone
                // sends no report.
                assertEquals(emptyList<Any>(), live.reports())
                details!!.findViewById<EditText>(R.id.sns_report_details_edit_text).setText("spam links")
                details!!.findViewById<View>(R.id.sns_report_details_submit_btn).performClick()
                assertTrue(LaunchedApp.settleUntil(20_000) { live.reports().isNotEmpty() })
                // Each report is cut down to a (broadcastId, reporter) pair and then made
                // distinct, so the check passes whether the server received one report or several
                // identical ones.
                assertEquals(listOf("b2" to "u-7"), live.reports().map { it.get("broadcastId").asString to it.get("reporter").asString }.distinct())
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
