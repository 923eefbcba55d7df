package io.wondrous.sns.verification

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import com.selvetor.sns.features.internal.StaticSnsFeatures
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.SnsLive
import io.wondrous.sns.nextdate.tmgData
import io.wondrous.sns.nextguest.LiveNextGuestViewModel
import io.wondrous.sns.nextguest.NextGuestContestantView
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.verification.liveness.LivenessFlowActivity
import io.wondrous.sns.views.NextGameContestantView.ContentState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A viewer of a live broadcast with a next guest game taps join on the stream page; the gateway
 * answers that they have to verify first (423), and the page opens the liveness flow.
 */
@RunWith(RobolectricTestRunner::class)
class NextGuestVerificationTest {

    @Test
    fun joiningTheNextGuestLineBeforeVerifyingOpensTheLivenessFlow() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-9", "none-9", "Lea")
                live.startBroadcast("u-9", "b2", viewers = 12)
                // Lea runs a next guest game on her broadcast; Kim has to verify before she joins
                live.tmgData("none-9").nextGuest().getGuestId("b2", null, null).blockingGet()
                live.mustVerify("u-7")
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                val app = LaunchedApp.application
                app.runStartupInitializers()
                // the host turns the live verification on (the library's default features have it off)
                SnsLive.from(app)
                AndroidServiceLocator.requireFrom(app).register(SnsFeatures::class.java,
                    StaticSnsFeatures(SnsFeature.values().filter { it.enabledByDefault } + SnsFeature.LIVE_VERIFICATION))
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(app, "b2")).setup().get()
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Lea" }
                // the viewer's video of the broadcast is subscribed (the streaming that reports it to
                // the game is not in the build)
                ViewModelProvider(screen)[LiveNextGuestViewModel::class.java].onViewerSubscribed(7)

                // the game's box waits for its next guest, and the viewer can join (the page does not show
                // the box: nothing sets the next guest broadcast mode in the build)
                val box = screen.findViewById<NextGuestContestantView>(R.id.sns_next_guest_contestant_view)
                assertTrue(LaunchedApp.settleUntil(20_000) { box.currentUserCanJoinGame && box.currentContentState == ContentState.WAITING })
                val join = box.findViewById<View>(R.id.sns_next_game_action_hint)
                assertEquals(View.VISIBLE, join.visibility)
                join.performClick()
                assertEquals(LivenessFlowActivity::class.java.name, LaunchedApp.awaitStartRequest(20_000).component?.className)
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
