package de.calrivex.interactions

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.type
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.authorization.standin.SignInStandInServer
import de.calrivex.authorization.ui.AuthResultActivity
import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.eve_core.EveClient
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.voting.ui.VotingUi
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.appapi.AppApiServer
import standin.interactions.InteractionServer

/**
 * A show's interactions as a viewer reaches them: from the launcher through the sign-in to the
 * home screen, which lists the show (API stand-in) with the interactions that the interaction
 * server stand-in serves for its context (those tagged for the home screen, "jm_app_home"); a tap
 * on an interaction's card opens the voting dialog.
 * Test classes using it run with [de.calrivex.authorization.ShadowDeviceBrowser] and call
 * [pointTheCountryCheckHere] before the application starts (@BeforeClass).
 */
class ShowInteractionFromHome : AutoCloseable {

    val interactions = InteractionServer()
    private val api = AppApiServer().pointTheAppHere()
    private val signIn = SignInStandInServer(GlobalContext.get().get<ConfigurationProvider>().splashImageUrl, "de.renmezo.calrivex:/oauth2redirect")
        .addPerson(SignInStandInServer.Person("u-7", "kim@example.org", "secret", givenName = "Kim", birthdate = "1990-05-17"))
        .trustIt().pointTheAppHere()
    private val mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
    /** The live library's gateway (the session's live sign-in, its profile and stream tags). */
    private val live = SnsLiveStandInServer(mira::userOfSession).start().apply { addUser("u-7", "none", "Kim") }
    lateinit var session: ActivityController<UserSessionActivity>

    init {
        System.setProperty(EVE_SETTING, interactions.configUrl)
        System.setProperty(LIVE_SETTING, live.apiUrl)
        DesignSystem.BASE_URL = interactions.designTokensUrl
    }

    /** Signs in from the launcher; the session opens on the home screen with the show of [flowsJson] (stream tag [tmgId]). */
    fun home(flowsJson: String, tmgId: String? = "t1"): UserSessionActivity {
        interactions.putShow(CONTEXT, flowsJson)
        api.putShow("s1", SHOW_TITLE)
        val show = api.showComponent("s1", SHOW_TITLE, context = CONTEXT, tmgId = tmgId)
        api.setComponents("live-home", "main", listOf(show))
        api.setComponents("live-tv-channels", "main", listOf(show))
        val connectivity = LaunchedApp.application.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })

        val welcome = LaunchedApp.launch().get()
        welcome.awaitText("Get started")
        welcome.click("Get started")
        LaunchedApp.awaitStartRequest()
        val management = LaunchedApp.startRequested(AuthorizationManagementActivity::class.java)
        val browser = shadowOf(LaunchedApp.application).nextStartedActivity
        val redirect = signIn.signIn(browser.dataString!!, "kim@example.org", "secret")
        management.pause().stop()
        Robolectric.buildActivity(RedirectUriReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup()
        management.newIntent(shadowOf(LaunchedApp.application).nextStartedActivity).restart().resume()
        LaunchedApp.awaitStartRequest()
        val result = LaunchedApp.startRequested(AuthResultActivity::class.java).get()
        result.awaitText("Nice that you are here!")
        result.type("Kim")
        result.click("Save")
        LaunchedApp.awaitStartRequest()
        session = LaunchedApp.startRequested(UserSessionActivity::class.java)
        return session.get().apply { awaitText(SHOW_TITLE, 20_000) }
    }

    /** Waits until the home screen shows the interaction card [card] (the app holds its voting client then). */
    fun showCard(card: String) {
        val activity = session.get()
        // the show's row of cards is swiped until the card shows
        LaunchedApp.settleUntil(20_000) { card in activity.visibleTexts() || swipeCards(activity) && card in activity.visibleTexts() }
        activity.awaitText(card)
    }

    /** Taps the interaction card showing [card] on the home screen; returns the voting dialog's view. */
    fun open(card: String): VotingUi {
        val activity = session.get()
        showCard(card)
        activity.click(card)
        var dialog: VotingUi? = null
        LaunchedApp.settleUntil { dialog = activity.window.decorView.find(VotingUi::class.java); dialog != null }
        return dialog ?: error("no voting dialog opened")
    }

    /**
     * What a drawn frame does for the screen's Compose hosts: Robolectric draws nothing, so a view
     * inside a Compose AndroidView (the voting dialog) that asks for a new layout gets it only here.
     */
    fun frame() = roots(session.get().window.decorView).forEach { it.measureAndLayoutForTest() }

    /** Swipes a horizontal row on the screen by one card's width to the left; false when there is none. */
    private fun swipeCards(activity: Activity): Boolean {
        fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap { nodes(it) }
        val rows = roots(activity.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { it.config.getOrNull(SemanticsProperties.HorizontalScrollAxisRange) != null && it.config.getOrNull(SemanticsActions.ScrollBy) != null }
        rows.forEach { it.config[SemanticsActions.ScrollBy].action!!(it.size.width * 0.8f, 0f) }
        return rows.isNotEmpty()
    }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The user the interaction server knows the signed-in viewer as (the session's token). */
    val viewer: String get() = interactions.connectedUsers().keys.single()

    override fun close() {
        EveClient.reset()
        System.clearProperty(EVE_SETTING)
        interactions.close()
        api.close()
        signIn.close()
        live.close()
        System.clearProperty(LIVE_SETTING)
        mira.close()
    }

    companion object {
        const val CONTEXT = "show-1"
        const val SHOW_TITLE = "Quiz Night"
        const val EVE_SETTING = "calrivex.eve.url"
        const val LIVE_SETTING = "calrivex.live.url"

        /** The country check answers "de" (the app asks for it as it starts). */
        fun pointTheCountryCheckHere() {
            GeoCheckStandInServer().apply { country = "de" }.pointTheAppHere()
        }

        fun <T : View> View.find(type: Class<T>): T? {
            if (type.isInstance(this)) return type.cast(this)
            if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
            return null
        }
    }
}
