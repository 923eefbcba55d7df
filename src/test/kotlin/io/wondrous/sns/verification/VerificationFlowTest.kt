/*
 * Exercises the verification UI component against a live server. Each test installs a
 * VerificationComponent built from a web verification repository, whose API calls go through
 * Retrofit and an OAuth interceptor. A reflection proxy supplies its config and answers only
 * getVerificationConfig. The tests cover four cases: a refused verification shows a try-again
 * dialog, accepted terms start verification with the interceptor's access token, a web page
 * message that isn't JSON doesn't stop the next one, and three badge entry points all start the
 * terms screen. waitUntil drives the main looper while background work completes.
 */
package io.wondrous.sns.verification

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.selvetor.verification.VerificationConfigImpl
import com.selvetor.verification.VerificationRepositoryImpl
import com.selvetor.verification.configurable.ConfigurableVerificationRepository
import com.selvetor.verification.web.repository.WebVerificationRepository
import io.wondrous.sns.data.ConfigRepository
import java.lang.reflect.Proxy
import com.selvetor.verification.VerificationRepository
import com.selvetor.verification.appinfo.VerificationAppInfo
import com.selvetor.verification.model.VerificationFlowType
import com.selvetor.verification.navigation.VerificationNavigator
import com.selvetor.verification.permission.LiveVerificationPermission
import com.selvetor.verification.web.VerificationWebContext
import com.selvetor.verification.web.navigation.WebVerificationNavigator
import com.selvetor.verification.web.viewmodel.VerificationWebViewModel
import com.google.gson.Gson
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.verification.TmgVerificationApi
import io.wondrous.sns.data.config.VerificationConfig
import io.wondrous.sns.di.VerificationComponent
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.verification.badge.SolicitVerificationActivity
import io.wondrous.sns.verification.badge.VerificationBadgeExplanationDialogFragment
import io.wondrous.sns.verification.badge.VerificationBadgeIntroDialogFragment
import io.wondrous.sns.verification.terms.VerificationTermsActivity
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The verification screens that no file of the app opens (the badge's solicit, intro and
 * explanation), the flow's refusal and its start with the session token, on the library's
 * verification UI component against the live stand-in gateway. The liveness flow, its terms and
 * its web check as the stream page opens them: NextGuestVerificationTest,
 * VerificationTermsFromTheStreamTest, VerificationWebFromTheStreamTest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class VerificationFlowTest {

    /**
     * A new server starts for each test instance and is closed in tearDown. Its user holds session
     * "session-1", the same token the interceptor's session provider returns.
     */
    private val server = SnsLiveStandInServer().start().apply { addUser("u1", "session-1", "Ann") }
    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()

    /**
     * The interceptor exchanges the fixed session token at the server's OAuth URL.
     * invalidateSession does nothing, so the session is never dropped during a test.
     */
    private val oauth = OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), object : OAuthExchangeSessionProvider {
        override fun sessionToken() = "session-1"
        override fun invalidateSession() {}
    })

    /**
     * Every API call goes through the OAuth interceptor. The RxJava2 adapter lets API methods
     * return Rx types, and Gson converts the bodies.
     */
    private val api: TmgVerificationApi = Retrofit.Builder()
        .baseUrl(server.apiUrl)
        .client(OkHttpClient.Builder().addInterceptor(oauth).build())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(TmgVerificationApi::class.java)

    /**
     * The web verification's repository on the stand-in gateway. Its config comes from a config
     * repository handed in that answers only the verification config, with the test's values: the
     * test application builds no `SnsLive`, whose config repository would read it at the gateway.
     */
    private fun configRepository(consentViaEmail: Boolean): ConfigRepository {
        // Delegates every member to VerificationConfigImpl except three. The terms URL points at
        // the server's API, the reward is 250, and email consent follows the parameter.
        val config = object : VerificationConfig by VerificationConfigImpl {
            override fun getTermsUrl() = server.apiUrl + "verification/terms"
            override fun getRewardAmount() = 250
            override fun shouldSendConsentViaEmail() = consentViaEmail
        }
        // Any method other than getVerificationConfig throws an exception naming the method, so an
        // unexpected read fails the test instead of returning a default.
        val configRepository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, method, _ ->
            if (method.name == "getVerificationConfig") Observable.just<VerificationConfig>(config) else throw UnsupportedOperationException(method.name)
        } as ConfigRepository
        return configRepository
    }

    private fun repository(consentViaEmail: Boolean): VerificationRepository =
        WebVerificationRepository(configRepository(consentViaEmail), oauth, api)

    /**
     * Registers the component in the test application's service locator; tests call this before
     * building any activity that uses it. The default navigator is the web one, and
     * getDataComponent throws if anything asks for it.
     */
    private fun install(repository: VerificationRepository, navigator: VerificationNavigator = WebVerificationNavigator()) {
        val component = object : VerificationComponent {
            override fun getVerificationRepository() = repository
            override fun getVerificationNavigator() = navigator
            override fun getVerificationPermission() = LiveVerificationPermission()
            override fun getVerificationAppInfo() = VerificationAppInfo("CalriVex", R.string.sns_verification_verify)
            override fun getDataComponent() = throw UnsupportedOperationException()
        }
        AndroidServiceLocator.requireFrom(app).register(VerificationUiComponent::class.java, VerificationUiComponentImpl(component, app))
    }

    /**
     * Polls for up to 20 seconds, idling the main looper and sleeping 10 ms each round so work on
     * other threads can finish. The final assertTrue checks the condition once more, so a timeout
     * fails the test.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun aRefusedVerificationOffersToTryAgain() {
        // the configurable repository keeps to the default one (the library's fallback, which refuses) while the config doesn't ask for the web
        install(ConfigurableVerificationRepository(VerificationRepositoryImpl(), repository(consentViaEmail = false)))
        // The activity class is given by name and loaded with Class.forName; the intent carries
        // the LIVE flow type as a serializable extra.
        val intent = Intent().setClassName(app, "io.wondrous.sns.verification.liveness.LivenessFlowActivity")
            .putExtra("LIVENESS_FLOW_TYPE", VerificationFlowType.LIVE)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup().get()
        activity.findViewById<Button>(R.id.liveness_flow_face_verify_btn).performClick()
        // Pressing verify starts an activity for a result. Handing that activity RESULT_OK here
        // stands for accepting the terms.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)

        // The refusal arrives asynchronously, so the test waits until a dialog is showing before
        // it inspects that dialog.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(app.getString(R.string.sns_verification_failed), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(app.getString(R.string.sns_try_again), dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).text.toString())
        // The flow stays open behind the dialog so the user can try again.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theAcceptedTermsStartTheVerificationWithTheSessionToken() {
        val tokens = mutableListOf<String>()
        // Delegates everything to the web navigator except startVerification, which only records
        // the token it receives.
        val navigator = object : VerificationNavigator by WebVerificationNavigator() {
            override fun startVerification(activity: Activity, sessionToken: String, type: VerificationFlowType?, eventReceiver: androidx.fragment.app.Fragment?) {
                tokens += sessionToken
            }
        }
        // The navigator that records tokens replaces the default one, and email consent is off.
        install(repository(consentViaEmail = false), navigator)
        val intent = Intent().setClassName(app, "io.wondrous.sns.verification.liveness.LivenessFlowActivity")
            .putExtra("LIVENESS_FLOW_TYPE", VerificationFlowType.LIVE)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup().get()
        activity.findViewById<Button>(R.id.liveness_flow_face_verify_btn).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)

        // Starting verification happens off the main thread, so the test waits until a token has
        // been recorded.
        waitUntil { tokens.isNotEmpty() }
        // the token that the sign-in exchange gave, not the verification status
        assertEquals(listOf(oauth.getAccessToken()), tokens)
    }

    @Test
    fun aWebPageMessageThatIsNotJsonIsSkippedAndTheNextOneStillGetsThrough() {
        // the page's messages are taken in on the io scheduler; run it in place
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Resetting the Rx plugins in finally keeps the scheduler override from leaking into other
        // tests, even when the assertion fails.
        try {
            val viewModel = VerificationWebViewModel(repository(consentViaEmail = false), server.apiUrl, VerificationWebContext.FORCE, Gson())
            val results = viewModel.resultObservable.test()
            // "ready" is not JSON; it must be skipped without ending the result stream.
            viewModel.onJsBridgeMessage("ready")
            viewModel.onJsBridgeMessage("""{"type":"result","payload":{"success":true,"error_code":0,"error_msg":""}}""")
            shadowOf(Looper.getMainLooper()).idle()
            // Exactly one result arrives, from the JSON message, so the bad message produced
            // nothing and didn't stop the stream.
            results.assertValueCount(1)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun badgeBlockerExplanationAndIntroStartTheBadgeVerification() {
        install(repository(consentViaEmail = false))
        // The title, message and source are passed as extras keyed by the activity's class name.
        val intent = Intent(app, SolicitVerificationActivity::class.java)
            .putExtra("SolicitVerificationActivity.title", "Verify to chat")
            .putExtra("SolicitVerificationActivity.message", "Only verified members can chat")
            .putExtra("SolicitVerificationActivity.source", "chat")
        val activity = Robolectric.buildActivity(SolicitVerificationActivity::class.java, intent).setup().get()
        assertEquals("Verify to chat", activity.findViewById<TextView>(R.id.solicit_verification_title).text.toString())

        // nextStartedActivityForResult removes the request it returns, so each later check sees
        // only the activity started by the latest click.
        activity.findViewById<Button>(R.id.solicit_verification_button).performClick()
        assertEquals(VerificationTermsActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)

        // Idling the looper creates the dialog's view so it can be found by its tag and read.
        VerificationBadgeExplanationDialogFragment.show(activity.supportFragmentManager, false)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog:verificationbadge:explanation")!!
        assertEquals("CalriVex Verified", dialog.requireView().findViewById<TextView>(R.id.sns_verification_badge_explanation_title).text.toString())
        dialog.requireView().findViewById<Button>(R.id.sns_verification_badge_explanation_btn_verify).performClick()
        assertEquals(VerificationTermsActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)

        // the intro remembers when it was shown
        VerificationBadgeIntroDialogFragment().show(activity.supportFragmentManager, "intro")
        shadowOf(Looper.getMainLooper()).idle()
        val intro = activity.supportFragmentManager.findFragmentByTag("intro") as VerificationBadgeIntroDialogFragment
        assertEquals("CalriVex Verified", intro.requireView().findViewById<TextView>(R.id.sns_verification_badge_intro_header).text.toString())
        // A stored last-seen value above 0 shows that showing the intro recorded when it was seen.
        assertTrue(intro.lastSeenPreference.get() > 0)
        // All three entry points, the solicit button, the explanation and the intro, are expected
        // to start the same terms activity.
        intro.requireView().findViewById<Button>(R.id.sns_verification_badge_intro_btn_verify).performClick()
        assertEquals(VerificationTermsActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }
}
