/*
 * Drives the claim code screen end to end against an SnsLiveStandInServer. The server is seeded
 * with user u1 and two codes, and a DefaultTmgApi client signs its requests with u1's session. A
 * TmgClaimCodeRepository built on that client is registered in the service locator before the
 * activity is built. The test types codes into the screen, clicks submit and waits with
 * settleUntil for the views to change. Two lists record what leaves the screen, the balances
 * handed to the host economy and the names of navigation calls, and both are checked at the end.
 */
package io.wondrous.sns.claimcode

import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import de.calrivex.application.LaunchedApp.settleUntil
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.data.ClaimCodeRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.TmgClaimCodeRepository
import io.wondrous.sns.data.economy.CurrencyBalance
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.tmg.converter.TmgConverter
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * Redeeming a claim code at the stand-in gateway: a used-up code shows its error; a valid one opens
 * the reward dialog, hands the new balance to the host's economy and, as the config asks, leads to
 * the live feed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class ClaimCodeScreenTest {

    /**
     * u1 starts at 100 credits. SPRING24 grants 5 and can be claimed once, while USEDUP has no
     * claims left, so redeeming it has to fail.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann", credits = 100)
        addClaimCode("SPRING24", "Spring bonus", 5, claims = 1)
        addClaimCode("USEDUP", "Winter bonus", 5, claims = 0)
    }
    /**
     * Each updateBalances call appends its list here, so the final equality check also proves that
     * exactly one call was made.
     */
    private val balances = mutableListOf<List<CurrencyBalance>?>()
    /**
     * The NavigationController proxy below fills this with the name of every method called on it.
     */
    private val navigations = mutableListOf<String>()

    @After
    fun tearDown() = server.close()

    @Test
    fun usedUpCodeShowsAnErrorAndAValidCodeUnlocksItsReward() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        // The JSON is the remote config for this run. Every method of the navigation factory proxy
        // returns a new NavigationController proxy, and that proxy records each call's name and
        // returns null. The economy object records balance updates and otherwise does nothing or
        // returns an Observable that never emits.
        val locator = app.registerStreamerToolsServices(
            """{"live": {"claimCode": {"shouldOpenLive": true}}}""",
            NavigationController.LiveFeedControllerFactory::class.java to Proxy.newProxyInstance(javaClass.classLoader,
                arrayOf(NavigationController.LiveFeedControllerFactory::class.java)) { _, _, _ ->
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NavigationController::class.java)) { _, method, _ -> navigations += method.name; null }
            },
            SnsHostEconomy::class.java to object : SnsHostEconomy {
                override fun observeBalance() = Observable.never<Long>()
                override fun isBalanceChanged(balance: CurrencyBalance) = false
                // The qualified this@ClaimCodeScreenTest is needed because the parameter named
                // balances shadows the test's list.
                override fun updateBalances(balances: List<CurrencyBalance>?) { this@ClaimCodeScreenTest.balances += balances }
                override fun refreshBalance(amount: Long) {}
                override fun notifyBalancesChanged() {}
                override fun useInventoryItem(productId: String) = Observable.never<Unit>()
            })
        // Both configs point at the server's URLs. The OkHttp client adds an OAuthInterceptor
        // whose session provider always answers the session given to u1, so a redeemed code
        // credits u1.
        val api = DefaultTmgApi(AppCharacteristics("sns", 1, "de.renmezo.calrivex", null),
            object : TmgApiConfig {
                override val baseUrl = server.realtimeUrl
                override val apiKey2 = server.apiUrl
            },
            object : TmgEconomyConfig {
                override val apiBaseUrl = server.apiUrl
                override val apiKey = server.apiUrl
            },
            OkHttpClient.Builder().addInterceptor(OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), object : OAuthExchangeSessionProvider {
                override fun sessionToken() = "session-1"
                override fun invalidateSession() {}
            })).build())
        // The repository reads the ConfigRepository that registerStreamerToolsServices set up, so
        // it must be registered after that call and before the activity is built.
        locator.register(ClaimCodeRepository::class.java,
            TmgClaimCodeRepository(TmgConverter(SnsClock(), api.gson()), api.claimCodeApi(), locator.get(ConfigRepository::class.java)))

        val activity = Robolectric.buildActivity(ClaimCodeActivity::class.java).setup().get()
        val code = activity.findViewById<EditText>(R.id.sns_claim_code_edit_text)
        val submit = activity.findViewById<TextView>(R.id.sns_claim_code_submit)
        val error = activity.findViewById<TextView>(R.id.sns_claim_code_error)

        code.setText("USEDUP")
        submit.performClick()
        // The wait ends only when the error view is visible and shows the no-longer-available
        // text. assertTrue fails the test if that never happens.
        assertTrue(settleUntil { error.isShown && error.text == activity.getString(R.string.sns_claim_code_no_longer_available_error) })

        // Editing the code must hide the earlier error before the second submit.
        code.setText("SPRING24")
        assertTrue(settleUntil { !error.isShown })
        submit.performClick()
        // singleOrNull keeps the wait going while no success dialog is attached, or more than one
        // is. The wait also continues while the dialog's view or its button text is not there yet.
        assertTrue(settleUntil {
            activity.supportFragmentManager.fragments.filterIsInstance<ClaimCodeSuccessDialog>().singleOrNull()?.view
                ?.findViewById<TextView>(R.id.sns_claim_code_dialog_button)?.text == activity.getString(R.string.sns_followers_empty_button)
        })
        val shown = activity.supportFragmentManager.fragments.filterIsInstance<ClaimCodeSuccessDialog>().single().requireView()
        assertEquals(activity.getString(R.string.sns_you_unlocked), shown.findViewById<TextView>(R.id.sns_claim_code_dialog_title).text)
        assertEquals("Spring bonus", shown.findViewById<TextView>(R.id.sns_claim_code_reward_text).text)
        // The 100 starting credits plus the 5 from SPRING24 give 105. That total must appear both
        // in the one balance list passed to the host economy and on the server.
        assertEquals(listOf(listOf(CurrencyBalance("credits", 105))), balances)
        assertEquals(105L, server.balance("u1"))

        // The config sends the streamer to the live feed from the reward dialog.
        shown.findViewById<TextView>(R.id.sns_claim_code_dialog_button).performClick()
        // navigateToLive must be the only call on the navigation controller, made exactly once.
        assertTrue(settleUntil { navigations == listOf("navigateToLive") })
    }
}
