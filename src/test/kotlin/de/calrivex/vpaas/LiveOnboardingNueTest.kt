package de.calrivex.vpaas

import android.widget.TextView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.data.model.liveonboarding.OnboardingType
import io.wondrous.sns.di.Injector
import io.wondrous.sns.liveonboarding.LiveOnboardingViewModel
import io.wondrous.sns.liveonboarding.nue.LiveOnboardingNueDialog
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A viewer opens a live stream while the live config turns the live onboarding's NUE dialog on:
 * the stream screen shows the dialog, once.
 */
@RunWith(RobolectricTestRunner::class)
class LiveOnboardingNueTest {

    @Test
    fun theStreamScreenShowsTheOnboardingDialog() {
        // The live server is given mira::userOfSession as its way to map a session to a user.
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-9", "none-9", "Lea")
                // "u-9" streams "b2", so the host name the test waits for below is "Lea".
                live.startBroadcast("u-9", "b2", viewers = 12)
                live.setConfig(JsonParser.parseString("""{"live": {"onboarding": {"nueDialog": {"enabled": true}}}}""").asJsonObject)
                // The property is set before sign-in, startup and the screen, and cleared at the
                // end of the test.
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b2")).setup().get()
                // Waiting for the host name means the broadcast has loaded before the test looks
                // for dialogs.
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Lea" }

                // Reads the child fragments of the stream's live fragment again on each call, so
                // the poll sees a dialog once it is added.
                fun dialogs() = screen.liveFragment.childFragmentManager.fragments.filterIsInstance<LiveOnboardingNueDialog>()
                LaunchedApp.settleUntil(10_000) { dialogs().isNotEmpty() }
                // single() fails on zero dialogs or on more than one, so this checks that the
                // dialog is shown exactly once, under its own tag.
                assertEquals(LiveOnboardingNueDialog.TAG, dialogs().single().tag)
                System.clearProperty("calrivex.live.url")
            }
        }
    }

    @Test
    fun aCompletedStepDoesNotShowAgain() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-9", "none-9", "Lea")
                live.startBroadcast("u-9", "b2", viewers = 12)
                live.setConfig(JsonParser.parseString("""{"live": {"onboarding": {"nueDialog": {"enabled": true}}}}""").asJsonObject)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b2")).setup().get()
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Lea" }
                // The provider is scoped to the screen, so it returns the view model kept in the
                // activity's store, or creates one with the Injector's factory if there is none
                // yet.
                val onboarding = ViewModelProvider(screen, Injector.get(screen).viewModelFactory())[LiveOnboardingViewModel::class.java]

                // once the NUE step is completed it reads as done: the dialog is not due again
                onboarding.onboardingCloseEvents.test().apply { onboarding.onStepCompleted(OnboardingType.NUE_LIVE_TAB, trackIt = true) }
                    .awaitCount(1, {}, 20000).assertNoErrors().assertValueCount(1)
                // This subscribes after the step is complete; awaitCount waits up to 20000 ms for
                // one value, with an empty wait strategy.
                val shown = onboarding.nueOnboardingDialogShow.test().awaitCount(1, {}, 20000).values()
                // Each value wraps its content; a single false means the dialog is not due.
                assertEquals(listOf(false), shown.map { it.content })
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
