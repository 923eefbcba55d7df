/*
 * Runs the challenges screens inside the signed-in app. signedIn starts an app API server with one
 * show, signs in through SignedInHome, loads a challenges config and two challenges into its live
 * server, and opens the show's session activity. The first test shows the challenges sheet
 * directly on that activity. The second attaches the challenges overlay, waits for its socket, and
 * advances a challenge on the server. The overlay's toasts then appear among the child fragments
 * of the overlay's service fragment.
 */
package io.wondrous.sns.challenges

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsLive
import io.wondrous.sns.challenges.bottomsheet.ChallengesBottomSheetDialogFragment
import io.wondrous.sns.challenges.realtime.overlayservice.ChallengesOverlayService
import io.wondrous.sns.data.challenges.catalog.ChallengeGroup
import io.wondrous.sns.overlays.OverlayConfig
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The challenges screens in the signed-in app, against the live gateway stand-in: the challenges
 * sheet lists the user's challenges and claims a completed one's prize; the challenges overlay
 * shows the progress pushed over the socket and claims a challenge completed meanwhile.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ChallengesScreensTest {

    @Test
    fun theSheetListsTheChallengesAndClaimsTheCompletedOnesPrize() {
        signedIn { home, session ->
            home.live.advanceChallenge("u-7", "gifts", 3)
            // The last argument is the fragment tag looked up below.
            ChallengesBottomSheetDialogFragment.show(session, ChallengeGroup.VIEWER, "sourceToolsMenu", "challenges")
            val sheet = { session.supportFragmentManager.findFragmentByTag("challenges") as? ChallengesBottomSheetDialogFragment }
            val list = { sheet()?.view?.findViewById<RecyclerView>(R.id.sns_challenges_recycler_view) }
            // signedIn added two challenges, so the list is complete at two rows.
            assertTrue(LaunchedApp.settleUntil(20_000) { (list()?.childCount ?: 0) == 2 })
            // The completed gifts challenge comes before the active watch challenge.
            assertEquals(listOf("Send 3 gifts", "Watch 2 streams"), titles(list()!!))

            // The completed challenge's bar fills, then its prize can be claimed
            val claim = { sheet()!!.requireView().findViewById<View>(R.id.sns_challenges_claim_prize_view) }
            // The claim view may not be visible at once, hence the settle loop.
            assertTrue(LaunchedApp.settleUntil { claim().visibility == View.VISIBLE })
            claim().findViewById<View>(R.id.sns_challenges_claim_prize_button).performClick()
            assertTrue(LaunchedApp.settleUntil(20_000) { home.live.challengeClaimed("u-7", "gifts") })
            // The balance equals the gifts challenge's 50-credit prize.
            assertEquals(50L, home.live.balance("u-7"))
        }
    }

    @Test
    fun theOverlayShowsPushedProgressAndClaimsACompletedChallenge() {
        signedIn { home, session ->
            ChallengesOverlayService(object : OverlayConfig {
                override fun matchesFragment(fragment: androidx.fragment.app.Fragment) = false
                override fun matchesActivity(activity: androidx.fragment.app.FragmentActivity) = true
            }).attachOverlay(session)
            LaunchedApp.settle()
            // Publishes a ping until the server reports a positive count, which the test takes as
            // the overlay's socket being subscribed to /challenges. Progress sent before that
            // point could be missed.
            assertTrue(LaunchedApp.settleUntil(20_000) { home.live.publish("/challenges", com.google.gson.JsonObject().apply { addProperty("type", "ping") }) > 0 })

            // watch needs 2, so one step is a progress change.
            home.live.advanceChallenge("u-7", "watch", 1)
            assertTrue(LaunchedApp.settleUntil(20_000) { toastTitle(session, R.id.challenges_progress_changed_toast_view) == "Watch 2 streams" })

            // The second step completes watch, so the completed toast's view is expected.
            home.live.advanceChallenge("u-7", "watch", 1)
            assertTrue(LaunchedApp.settleUntil(20_000) { toastTitle(session, R.id.challenge_completed_challenge_view) == "Watch 2 streams" })
            // The completed toast is a child fragment of the overlay's service fragment, and both
            // are found by their tags. If either is absent, !! fails the test.
            val completed = session.supportFragmentManager.findFragmentByTag("ChallengesOverlayServiceFragment:Tag")!!
                .childFragmentManager.findFragmentByTag("ChallengeCompletedToastFragment:Tag")!!
            completed.requireView().findViewById<View>(R.id.sns_challenges_claim_prize_button).performClick()
            assertTrue(LaunchedApp.settleUntil(20_000) { home.live.challengeClaimed("u-7", "watch") })
        }
    }

    /**
     * The API server and the signed-in home are closed by use once the block returns or throws.
     */
    private fun signedIn(block: (SignedInHome, androidx.fragment.app.FragmentActivity) -> Unit) {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            // The show component is what lets home.open find the show by its title below.
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                LaunchedApp.application.runStartupInitializers()
                // Set after the initializers run and before any screen opens.
                home.live.setConfig(JsonParser.parseString(
                    """{"challenges": {"enabled": true, "statusAlertDuration": 30}}""").asJsonObject)
                home.live.addChallenge("gifts", "Send 3 gifts", completionAmount = 3, prizeCredits = 50)
                home.live.addChallenge("watch", "Watch 2 streams", completionAmount = 2, prizeCredits = 20)
                val session = home.open("Morning Show")
                // Sets up the live library for the session before the block uses its screens.
                SnsLive.from(session)
                block(home, session)
            }
        }
    }

    /** The title of the challenge that the overlay's toast shows in [viewId], if one is shown. */
    private fun toastTitle(activity: androidx.fragment.app.FragmentActivity, viewId: Int): String? =
        activity.supportFragmentManager.findFragmentByTag("ChallengesOverlayServiceFragment:Tag")
            ?.childFragmentManager?.fragments?.firstNotNullOfOrNull { it.view?.findViewById<View>(viewId) }
            ?.findViewById<TextView>(R.id.challenge_view_title)?.text?.toString()

    /**
     * Reads the titles of the rows currently laid out, in child order.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.challenge_view_title).text.toString() }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            // Runs once before any test in the class.
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
