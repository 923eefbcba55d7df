package io.wondrous.sns.economy.diamonddialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.meetme.util.time.SnsClock
import com.selvetor.config.ConfigService
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.api.tmg.web.TmgWebApiOAuth
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.TmgConfigRepository
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.LegacyHostAppConfig
import io.wondrous.sns.data.tmg.config.JsonConfigContainer
import io.wondrous.sns.data.tmg.converter.TmgConverter
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.oauth.OAuthWebUrl
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The diamond info dialog on the live config that the config repository reads: the message and
 * the buy-more button follow the role and whether the economy is on for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class DiamondDialogTest {

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()

    private fun install(configJson: String) {
        // A session provider that never has a token and ignores invalidation.
        val webApi = TmgWebApiOAuth(OAuthWebUrl(OAuthInterceptor(OAuthConfigData("s", "http://127.0.0.1:1/"),
            object : OAuthExchangeSessionProvider {
                override fun sessionToken(): String? = null
                override fun invalidateSession() {}
            })))
        val economy = object : TmgEconomyConfig {
            override val apiBaseUrl = "http://127.0.0.1:1/"
            override val apiKey = "k"
        }
        // Every LegacyHostAppConfig method returns null.
        val hostApp = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LegacyHostAppConfig::class.java)) { _, _, _ -> null }
            as LegacyHostAppConfig
        // The config service emits the given JSON once, wrapped as a JsonConfigContainer, and the
        // repository reads the economy flags from it.
        val config = TmgConfigRepository(TmgConverter(SnsClock(), Gson()), object : ConfigService {
            override fun observeConfig() = Observable.just<ConfigContainer>(JsonConfigContainer(JsonParser.parseString(configJson)))
        }, hostApp, economy, webApi)
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(ConfigRepository::class.java, config)
        locator.register(EconomyManager::class.java, EconomyManager.DISABLED)
        locator.register(SnsComponent::class.java, SnsComponent(locator))
    }

    private fun show(isBroadcaster: Boolean): Pair<AppCompatActivity, View> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // Set before setup() builds the activity, so the dialog inflates under an AppCompat theme.
        controller.get().setTheme(R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        DiamondDialogFragment.newInstance(isBroadcaster, showBuyMore = true).show(activity.supportFragmentManager, "diamonds")
        // Runs pending main-looper work so the dialog's view exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.supportFragmentManager.findFragmentByTag("diamonds")!!.requireView()
        // The config arrives asynchronously: the loop idles the looper every 10 ms for up to 20 s
        // until the message is filled. If time runs out, the assertions on the text fail.
        val deadline = System.currentTimeMillis() + 20_000
        while (view.findViewById<TextView>(R.id.sns_message).text.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity to view
    }

    @Test
    fun aViewerWithTheEconomyOnReadsTheCurrencyAndBuysMore() {
        install("""{"economy": {"enabled": true, "gifts": {"enabled": true}, "iap": {"enabled": true}}}""")
        val (activity, view) = show(isBroadcaster = false)

        // The currency name in the message is "credits" even though the JSON names none.
        assertEquals(app.getString(R.string.sns_live_gifts_diamonds_dialog_body_viewer_enabled, "credits"),
            view.findViewById<TextView>(R.id.sns_message).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.sns_refill).visibility)
        var buyMore: Boolean? = null
        // The dialog reports the button through a fragment result on the activity's manager, under
        // RESULT_DIAMOND_DIALOG with the BUY_MORE_CLICKED flag.
        activity.supportFragmentManager.setFragmentResultListener("RESULT_DIAMOND_DIALOG", activity) { _, result ->
            buyMore = result.getBoolean("BUY_MORE_CLICKED")
        }
        view.findViewById<View>(R.id.sns_refill).performClick()
        // Idling delivers the fragment result; before this, buyMore would still be null.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, buyMore)
    }

    @Test
    fun aBroadcasterWithoutGiftsGetsTheDisabledMessageAndNoRefill() {
        // Without a "gifts" section, the broadcaster's message takes the disabled text and the
        // refill button is hidden.
        install("""{"economy": {"enabled": true, "iap": {"enabled": true}}}""")
        val (_, view) = show(isBroadcaster = true)

        assertEquals(app.getString(R.string.sns_live_gifts_diamonds_dialog_body_broadcaster_disabled),
            view.findViewById<TextView>(R.id.sns_message).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.sns_refill).visibility)
    }
}
