package de.calrivex.home

import android.net.Uri
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.authorization.data.mira.MiraWrapper
import de.calrivex.authorization.data.sevenpass.AuthStateManager
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.usersession.ui.UserSessionActivity
import de.calrivex.vpaas.data.VPaasProfileManager
import de.calrivex.vpaas.model.VPaasUserUpdate
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import java.util.Base64
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.GrantTypeValues
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * From the launcher to the HOME tab of a signed-in user: the home screen lists the shows of the
 * API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeFromLauncherTest {

    /** The device of a user who signed in before: the stored sign-in and the open middleware session. */
    private fun signedInBefore(mira: MiraSsoStandInServer) {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val idToken = enc.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            enc.encodeToString("""{"sub":"u-7","nickname":"Kim","email":"kim@example.org","birthdate":"1990-05-17"}""".toByteArray()) + ".sig"
        val signIn = AuthorizationServiceConfiguration(Uri.parse("https://signin.invalid/authorize"), Uri.parse("https://signin.invalid/token"))
        val request = TokenRequest.Builder(signIn, "app").setGrantType(GrantTypeValues.REFRESH_TOKEN).setRefreshToken("r").build()
        val koin = GlobalContext.get()
        koin.get<AuthStateManager>().updateWithTokenResponse(TokenResponse.Builder(request).setIdToken(idToken).setAccessToken("a").build(), null)
        runBlocking { koin.get<MiraWrapper>().login(idToken, "a") }
        mira.storeUserData("u-7", "Kim", null)
    }

    @Test
    fun theHomeTabListsTheShowsOfTheApi() {
        val api = AppApiServer().pointTheAppHere()
        api.putShow("s1", "Morning Show")
        api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            val live = SnsLiveStandInServer(mira::userOfSession).start().apply { addUser("u-7", "none", "Kim") }
            System.setProperty("calrivex.live.url", live.apiUrl)
            // The live library's profile manager needs the data component's profile, not in the build yet.
            loadKoinModules(module {
                single<VPaasProfileManager> {
                    object : VPaasProfileManager {
                        override fun observeDiamondBalance() = flowOf(0L)
                        override fun observeBalance() = flowOf(0L)
                        override fun logout() = Unit
                        override fun updateProfile(user: VPaasUserUpdate) = Unit
                    }
                }
            })
            PartsNotYetIn.online()
            signedInBefore(mira)
            LaunchedApp.launch()
            LaunchedApp.awaitStartRequest()
            val session = LaunchedApp.startRequested(UserSessionActivity::class.java).get()
            session.awaitText("Morning Show", 20_000)
            live.close()
        }
        api.close()
    }

    companion object {
        private lateinit var geoCheck: GeoCheckStandInServer

        @BeforeClass
        @JvmStatic
        fun startGeoCheck() {
            geoCheck = GeoCheckStandInServer().apply { country = "de" }.pointTheAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopGeoCheck() = geoCheck.close()
    }
}
