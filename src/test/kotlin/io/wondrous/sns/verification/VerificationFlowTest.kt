package io.wondrous.sns.verification

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.selvetor.verification.VerificationConfigImpl
import com.selvetor.verification.VerificationRepositoryImpl
import com.selvetor.verification.configurable.ConfigurableVerificationRepository
import com.selvetor.verification.web.repository.WebVerificationRepository
import io.wondrous.sns.data.ConfigRepository
import com.selvetor.verification.web.init.VerificationWebInitializer
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.data.di.DataComponent
import java.lang.reflect.Proxy
import com.selvetor.verification.VerificationRepository
import com.selvetor.verification.appinfo.VerificationAppInfo
import com.selvetor.verification.model.VerificationFlowType
import com.selvetor.verification.permission.LiveVerificationPermission
import com.selvetor.verification.web.JsCommunicationBridge
import com.selvetor.verification.web.VerificationWebContext
import com.selvetor.verification.web.navigation.WebVerificationNavigator
import com.selvetor.verification.web.ui.VerificationWebActivity
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.verification.TmgVerificationApi
import io.wondrous.sns.api.tmg.verification.request.VerificationConsentRequest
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
import io.wondrous.sns.verification.terms.VerificationTermsEmailPopupFragment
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
 * The verification screens on the library's verification UI component, against the live stand-in
 * gateway (consents are sent to it through the library's verification API).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class VerificationFlowTest {

    private val server = SnsLiveStandInServer().start().apply { addUser("u1", "session-1", "Ann") }
    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()

    private val oauth = OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), object : OAuthExchangeSessionProvider {
        override fun sessionToken() = "session-1"
        override fun invalidateSession() {}
    })

    private val api: TmgVerificationApi = Retrofit.Builder()
        .baseUrl(server.apiUrl)
        .client(OkHttpClient.Builder().addInterceptor(oauth).build())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(TmgVerificationApi::class.java)

    /**
     * The web verification's repository on the stand-in gateway. Its config comes from a config
     * repository that answers only the verification config (the live config repository's
     * implementation is not in the build).
     */
    private fun configRepository(consentViaEmail: Boolean): ConfigRepository {
        val config = object : VerificationConfig by VerificationConfigImpl {
            override fun getTermsUrl() = server.apiUrl + "verification/terms"
            override fun getRewardAmount() = 250
            override fun shouldSendConsentViaEmail() = consentViaEmail
        }
        val configRepository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, method, _ ->
            if (method.name == "getVerificationConfig") Observable.just<VerificationConfig>(config) else throw UnsupportedOperationException(method.name)
        } as ConfigRepository
        return configRepository
    }

    private fun repository(consentViaEmail: Boolean): VerificationRepository =
        WebVerificationRepository(configRepository(consentViaEmail), oauth, api)

    private fun install(repository: VerificationRepository) {
        val component = object : VerificationComponent {
            override fun getVerificationRepository() = repository
            override fun getVerificationNavigator() = WebVerificationNavigator()
            override fun getVerificationPermission() = LiveVerificationPermission()
            override fun getVerificationAppInfo() = VerificationAppInfo("CalriVex", R.string.sns_verification_verify)
            override fun getDataComponent() = throw UnsupportedOperationException()
        }
        AndroidServiceLocator.requireFrom(app).register(VerificationUiComponent::class.java, VerificationUiComponentImpl(component, app))
    }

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
    fun termsNeedBothBoxesAndAWellFormedEmailBeforeTheConsentIsSentThere() {
        install(repository(consentViaEmail = true))
        val activity = Robolectric.buildActivity(VerificationTermsActivity::class.java).setup().get()
        val getStarted = activity.findViewById<Button>(R.id.sns_verification_terms_get_started_btn)
        assertFalse(getStarted.isEnabled)
        activity.findViewById<CheckBox>(R.id.sns_verification_terms_check_box_terms).isChecked = true
        assertFalse(getStarted.isEnabled)
        activity.findViewById<CheckBox>(R.id.sns_verification_terms_check_box_consents).isChecked = true
        assertTrue(getStarted.isEnabled)
        waitUntil { getStarted.hasOnClickListeners() }

        getStarted.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = activity.supportFragmentManager.findFragmentByTag("VerificationTermsEmailPopup") as VerificationTermsEmailPopupFragment
        popup.emailInputEditText.setText("")
        assertFalse(popup.sendEmailButton.isEnabled)
        popup.emailInputEditText.setText("ann@example")
        assertFalse(popup.sendEmailButton.isEnabled)
        popup.emailInputEditText.setText("ann@example.com")
        assertTrue(popup.sendEmailButton.isEnabled)

        popup.sendEmailButton.performClick()
        val sent = activity.findViewById<TextView>(R.id.sns_verification_consent_sent_to_email)
        waitUntil { sent.visibility == View.VISIBLE }
    }

    @Test
    fun livenessFlowGoesThroughTermsAndTheWebCheckToItsResult() {
        install(repository(consentViaEmail = false))
        val intent = Intent().setClassName(app, "io.wondrous.sns.verification.liveness.LivenessFlowActivity")
            .putExtra("LIVENESS_FLOW_TYPE", VerificationFlowType.FOR_BADGE)
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup()
        val activity = controller.get()
        val info = activity.findViewById<TextView>(R.id.liveness_flow_face_verify_info)
        waitUntil { info.text.contains("250") }

        activity.findViewById<Button>(R.id.liveness_flow_face_verify_btn).performClick()
        val terms = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VerificationTermsActivity::class.java.name, terms.intent.component!!.className)

        // the terms screen sends the consent to the gateway and reports back
        val termsActivity = Robolectric.buildActivity(VerificationTermsActivity::class.java).setup().get()
        termsActivity.findViewById<CheckBox>(R.id.sns_verification_terms_check_box_terms).isChecked = true
        termsActivity.findViewById<CheckBox>(R.id.sns_verification_terms_check_box_consents).isChecked = true
        val getStarted = termsActivity.findViewById<Button>(R.id.sns_verification_terms_get_started_btn)
        waitUntil { getStarted.hasOnClickListeners() }
        getStarted.performClick()
        waitUntil { termsActivity.isFinishing }
        assertEquals(listOf("liveness"), server.verificationConsents("u1"))
        assertEquals(Activity.RESULT_OK, shadowOf(termsActivity).resultCode)
        shadowOf(activity).receiveResult(terms.intent, Activity.RESULT_OK, null)

        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val web = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VerificationWebActivity::class.java.name, web.intent.component!!.className)
        assertEquals(VerificationWebContext.BADGE, web.intent.getSerializableExtra("verification_web_context"))
        shadowOf(activity).receiveResult(web.intent, Activity.RESULT_OK, null)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(VerificationFlowType.FOR_BADGE, shadowOf(activity).resultIntent.getSerializableExtra("LIVENESS_FLOW_TYPE"))
    }

    @Test
    fun aRefusedVerificationOffersToTryAgain() {
        // the configurable repository keeps to the default one (the library's fallback, which refuses) while the config doesn't ask for the web
        install(ConfigurableVerificationRepository(VerificationRepositoryImpl(), repository(consentViaEmail = false)))
        val intent = Intent().setClassName(app, "io.wondrous.sns.verification.liveness.LivenessFlowActivity")
            .putExtra("LIVENESS_FLOW_TYPE", VerificationFlowType.LIVE)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup().get()
        activity.findViewById<Button>(R.id.liveness_flow_face_verify_btn).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)

        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(app.getString(R.string.sns_verification_failed), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(app.getString(R.string.sns_try_again), dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).text.toString())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun webVerificationGetsItsConfigAndFinishesOnThePagesResult() {
        // what the live library registers when the app builds it, and the initializer that the manifest starts
        val apiConfig = object : TmgApiConfig {
            override val baseUrl = server.realtimeUrl
            override val apiKey2 = server.apiUrl
        }
        val configRepository = configRepository(consentViaEmail = false)
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(DataComponent::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DataComponent::class.java)) { _, method, _ ->
            if (method.name == "config") configRepository else throw UnsupportedOperationException(method.name)
        } as DataComponent)
        locator.register(TmgApiConfig::class.java, apiConfig)
        locator.register(OAuthInterceptor::class.java, oauth)
        locator.register(VerificationAppInfo::class.java, VerificationAppInfo("CalriVex", R.string.sns_verification_verify))
        locator.register(TmgApi::class.java, DefaultTmgApi(AppCharacteristics("sns", 1, "de.renmezo.calrivex", null), apiConfig,
            object : TmgEconomyConfig {
                override val apiBaseUrl = server.apiUrl
                override val apiKey = server.apiUrl
            }, OkHttpClient.Builder().addInterceptor(oauth).build()))
        VerificationWebInitializer().create(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(app, VerificationWebActivity::class.java).putExtra("verification_web_context", VerificationWebContext.FORCE)
        val activity = Robolectric.buildActivity(VerificationWebActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<android.webkit.WebView>(R.id.sns_verification_web_view)
        waitUntil { shadowOf(webView).lastLoadedUrl?.contains("window.__VTP_CONFIG__ = ") == true }
        assertTrue(shadowOf(webView).lastLoadedUrl!!.contains("window.__VTP_API_DOMAIN__ = \"localhost\""))

        val bridge = shadowOf(webView).getJavascriptInterface("JsCommunicationBridge") as JsCommunicationBridge
        bridge.handleEvent("""{"type":"result","payload":{"success":true,"error_code":0,"error_msg":""}}""")
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun badgeBlockerExplanationAndIntroStartTheBadgeVerification() {
        install(repository(consentViaEmail = false))
        val intent = Intent(app, SolicitVerificationActivity::class.java)
            .putExtra("SolicitVerificationActivity.title", "Verify to chat")
            .putExtra("SolicitVerificationActivity.message", "Only verified members can chat")
            .putExtra("SolicitVerificationActivity.source", "chat")
        val activity = Robolectric.buildActivity(SolicitVerificationActivity::class.java, intent).setup().get()
        assertEquals("Verify to chat", activity.findViewById<TextView>(R.id.solicit_verification_title).text.toString())

        activity.findViewById<Button>(R.id.solicit_verification_button).performClick()
        assertEquals(VerificationTermsActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)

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
        assertTrue(intro.lastSeenPreference.get() > 0)
        intro.requireView().findViewById<Button>(R.id.sns_verification_badge_intro_btn_verify).performClick()
        assertEquals(VerificationTermsActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }
}
