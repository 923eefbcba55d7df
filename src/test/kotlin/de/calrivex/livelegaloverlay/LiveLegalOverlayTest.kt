package de.calrivex.livelegaloverlay

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.authorization.data.mira.MiraWrapper
import de.calrivex.core.viewstate.Async
import de.calrivex.livelegaloverlay.repository.LiveLegalRepository
import de.calrivex.livelegaloverlay.ui.LiveLegalOverlay
import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState
import de.calrivex.livelegaloverlay.usecase.QueryLiveLegalData
import de.renmezo.mira_core.MiraClient
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import java.util.Base64
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.appapi.AppApiServer

/**
 * The live legal requirements overlay: its page comes from the app's API (stand-in) for the
 * user's country, the sheet shows it, and accepting stores the acceptance for the signed-in user
 * in the app's Room database.
 */
@RunWith(RobolectricTestRunner::class)
class LiveLegalOverlayTest {

    @Test
    fun signedInUserAcceptsTheLegalRequirementsShownInTheSheet() {
        val sso = MiraSsoStandInServer(CLIENT_ID)
        AppApiServer().pointTheAppHere().use { api ->
            listOf("de", "at", "ch").forEach {
                // All three countries get the same page apart from the code, so the test passes
                // whichever of them the app resolves.
                api.setLegalOverlay(it, "<html><head></head><body><p>Streaming rules for $it</p></body></html>")
            }
            val koin = GlobalContext.get()
            koin.get<MiraWrapper>() // the app's session client, then signed in at the SSO stand-in
            MiraClient.setup(LaunchedApp.application, sso.baseUrl, CLIENT_ID)
            MiraClient.login(idToken("u-7", "Kim", "kim@example.org"), "refresh").blockingGet()

            val repository = koin.get<LiveLegalRepository>()
            // first with a predicate skips emissions that have no description yet.
            val legal = runBlocking { withTimeout(10_000) { koin.get<QueryLiveLegalData>()().first { it.hasDescription } } }
            // For the served "<html><head></head><body><p>Streaming rules for de</p>…", the
            // description begins at "<body>", so the html and head wrappers are not part of it.
            assertTrue(legal.description, legal.description.startsWith("<body><p>Streaming rules for"))
            // Before Accept is tapped, the first value read must be false.
            assertFalse(runBlocking { withTimeout(10_000) { repository.isLegalAccepted().first() } })

            // The handler sets the flag and then blocks until the repository has stored the
            // acceptance.
            var accepted = false
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent {
                // The state is loaded, not yet accepted and prompted, so the sheet shows its
                // Accept button; hiding it does nothing.
                LiveLegalOverlay(
                    LiveLegalOverlayViewState(Async.Success(legal), isAccepted = false, isPrompted = true),
                    onHideLegalOverlay = {},
                    onAcceptLegalRequirementsClick = {
                        accepted = true
                        runBlocking { repository.acceptLegalRequirements() }
                    },
                )
            }
            assertTrue(LaunchedApp.settleUntil { "Accept" in activity.visibleTexts() })
            assertTrue(activity.visibleTexts().toString(), "Before you go live" in activity.visibleTexts())
            activity.click("Accept")
            assertTrue(LaunchedApp.settleUntil { accepted })

            // first { it } waits for a true emission, so the check holds once the stored
            // acceptance is read back.
            assertTrue(runBlocking { withTimeout(10_000) { repository.isLegalAccepted().first { it } } })
            // The match is on a path prefix, so any further query parameters after product are
            // allowed.
            assertTrue(api.requests.any { it.startsWith("/live-app/v1/legal/legaloverlay?product=liveapp") })
        }
        sso.close()
    }

    private fun idToken(sub: String, nickname: String, email: String): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        // Only the subject, nickname and email vary per call; the birthdate is fixed.
        val claims = """{"sub":"$sub","nickname":"$nickname","email":"$email","birthdate":"1990-05-17"}"""
        return enc.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            enc.encodeToString(claims.toByteArray()) + ".sig"
    }

    private companion object {
        const val CLIENT_ID = "live-app"
    }
}
