package de.calrivex.home

import android.app.Activity
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.authorization.data.mira.MiraWrapper
import de.calrivex.authorization.data.sevenpass.AuthStateManager
import de.calrivex.broadcasts.domain.model.Tag
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.tags.domain.QueryTagsMap
import de.calrivex.tags.source.TagsSource
import de.calrivex.usersession.ui.UserSessionActivity
import de.calrivex.vpaas.data.VPaasProfileManager
import de.calrivex.vpaas.model.VPaasUserUpdate
import de.renmezo.calrivex.R
import de.renmezo.cmp.library.ui.CMPDialogFragment
import de.renmezo.eve_core.EveClient
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import java.util.Base64
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.GrantTypeValues
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.appapi.AppApiServer
import standin.interactions.InteractionServer

/**
 * The session shell of a user who signed in before ("Kim"), opened from the launcher on the HOME
 * tab against the stand-ins: the app's API ([api]), the SSO, the live gateway and the country
 * check ("de", started by [pointTheCountryCheckHere] before the application), and the interaction
 * server when one is given ([interactions], closed by its owner); the stream [tags] and a live
 * profile manager that leaves the live profile alone are handed in.
 */
class SignedInHome(
    val api: AppApiServer,
    tags: List<Tag> = emptyList(),
    private val interactions: InteractionServer? = null,
) : AutoCloseable {
    private val mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
    val live = SnsLiveStandInServer(mira::userOfSession).start().apply { addUser("u-7", "none", "Kim") }

    init {
        System.setProperty("calrivex.live.url", live.apiUrl)
        interactions?.let {
            System.setProperty(EVE_SETTING, it.configUrl)
            DesignSystem.BASE_URL = it.designTokensUrl
        }
        // The live library's Parse client is set up once a process (with the first test's live
        // stand-in), so a later test of a class can't reach its own stand-in's Parse tags: the
        // stream tags are handed in (HomeFromLauncherTest reads them from the stand-in).
        loadKoinModules(module {
            single { QueryTagsMap(object : TagsSource { override fun tags() = flowOf(tags) }) }
            // The app's live profile sync writes the app user's details into the live profile; the
            // session tests start from a live profile that holds only what they set.
            single<VPaasProfileManager> {
                object : VPaasProfileManager {
                    override fun observeDiamondBalance() = flowOf(0L)
                    override fun observeBalance() = flowOf(0L)
                    override fun logout() = Unit
                    override fun updateProfile(user: VPaasUserUpdate) = Unit
                }
            }
        })
    }

    /** The launcher and the session shell it opened, once [open]ed. */
    lateinit var launcher: ActivityController<Activity>
    lateinit var session: ActivityController<UserSessionActivity>

    /** Launches the app; returns the session shell once its home screen shows [text]. */
    fun open(text: String): UserSessionActivity {
        TestDevice.online()
        signedInBefore(mira)
        launcher = LaunchedApp.launch()
        LaunchedApp.awaitStartRequest()
        session = LaunchedApp.startRequested(UserSessionActivity::class.java)
        return session.get().apply { awaitText(text, 20_000) }
    }

    /**
     * The consent page that the session opens finds the choice made before (the page's message,
     * as its script posts it): the dialog closes and the consent state is settled.
     */
    fun UserSessionActivity.consentChosenBefore() {
        LaunchedApp.settleUntil { supportFragmentManager.fragments.any { it is CMPDialogFragment && it.view != null } }
        val dialog = supportFragmentManager.fragments.first { it is CMPDialogFragment }
        val page = shadowOf(dialog.requireView().findViewById<WebView>(R.id.webView)).getJavascriptInterface("NativeWebView")
        page.javaClass.getMethod("postMessage", String::class.java).invoke(page, """{"topic":"cmp:userActionNotRequired","data":{}}""")
        LaunchedApp.settle()
    }

    override fun close() {
        if (interactions != null) {
            EveClient.reset()
            System.clearProperty(EVE_SETTING)
        }
        live.close()
        mira.close()
    }

    companion object {
        /** The device of a user who signed in before (born on [birthdate]): the stored sign-in and the open middleware session. */
        fun signedInBefore(mira: MiraSsoStandInServer, birthdate: String = "1990-05-17") {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val idToken = enc.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            enc.encodeToString("""{"sub":"u-7","nickname":"Kim","email":"kim@example.org","birthdate":"$birthdate"}""".toByteArray()) + ".sig"
        val signIn = AuthorizationServiceConfiguration(Uri.parse("https://signin.invalid/authorize"), Uri.parse("https://signin.invalid/token"))
        val request = TokenRequest.Builder(signIn, "app").setGrantType(GrantTypeValues.REFRESH_TOKEN).setRefreshToken("r").build()
        val koin = GlobalContext.get()
        koin.get<AuthStateManager>().updateWithTokenResponse(TokenResponse.Builder(request).setIdToken(idToken).setAccessToken("a").build(), null)
        runBlocking { koin.get<MiraWrapper>().login(idToken, "a") }
        mira.storeUserData("u-7", "Kim", null)
        }

        private const val EVE_SETTING = "calrivex.eve.url"

        /** Drags the half-open bottom sheet up by a finger on the middle of the screen, as a user opens it fully. */
        fun Activity.expandSheet() {
            val view = window.decorView
            val x = view.width / 2f
            var y = view.height * 0.75f
            val down = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
            repeat(20) {
                y -= view.height * 0.03f
                LaunchedApp.settle(20)
                view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0))
            }
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
            LaunchedApp.settle()
        }

        /** Taps the clickable element described as [description] (an icon without text). */
        fun Activity.clickDescribed(description: String) {
            fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap { nodes(it) }
            fun roots(view: View): List<ViewRootForTest> = when (view) {
                is ViewRootForTest -> listOf(view)
                is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
                else -> emptyList()
            }
            var node: SemanticsNode? = roots(window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
                .firstOrNull { description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
                ?: error("nothing described as \"$description\" on the screen")
            while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
            (node ?: error("\"$description\" is not clickable")).config[SemanticsActions.OnClick].action!!()
        }

        fun pointTheCountryCheckHere(): GeoCheckStandInServer = GeoCheckStandInServer().apply { country = "de" }.pointTheAppHere()
    }
}
