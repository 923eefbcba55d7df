/*
 * Builds the data stack by hand rather than through the app's startup. A DefaultTmgApi is aimed at
 * the server's URLs, with an OAuth interceptor whose session token is always session-2. The gifts
 * repository of a DefaultTmgDataComponent built on it is registered in the application's
 * AndroidServiceLocator, followed by an SnsComponent. The dialog is then shown on a plain
 * AppCompatActivity with its arguments under string keys. The test pumps the main looper and
 * forces layout until the list has two rows or 20 seconds pass.
 */
package io.wondrous.sns.mysterywheel

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import de.renmezo.calrivex.R
import com.selvetor.config.di.builder
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.di.DefaultTmgDataComponent
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

/**
 * The mystery wheel's drop-rate dialog on the gift catalog of the stand-in gateway, read through
 * the data component's gifts repository: each prize with its chance, cheapest first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class MysteryWheelDropRateTest {

    /**
     * The server is a property, so a fresh one is built for each test and closed in tearDown. User
     * u2 owns session-2, the token the interceptor sends.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u2", "session-2", "Bob", credits = 100)
        // The first number of each pair is the prize's share: Rose 3 and Ring 1 out of 4 give 75%
        // and 25%. The second is its diamond value, and 10 below 500 puts Rose first.
        addGift("wheel", "Mystery wheel", 100, options = mapOf("Ring" to (1 to 500), "Rose" to (3 to 10)))
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun theDropRateDialogListsEachPrizeWithItsChance() {
        // Fixing the locale keeps the percentage text in the "75%" form the assertion expects,
        // whatever the host locale is.
        Locale.setDefault(Locale.US)
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val api = DefaultTmgApi(
            AppCharacteristics("sns", 1, "de.renmezo.calrivex", null),
            object : TmgApiConfig {
                override val baseUrl = server.realtimeUrl
                override val apiKey2 = server.apiUrl
            },
            object : TmgEconomyConfig {
                override val apiBaseUrl = server.apiUrl
                override val apiKey = server.apiUrl
            },
            OkHttpClient.Builder().addInterceptor(OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl),
                object : OAuthExchangeSessionProvider {
                    // Every request authenticates with the session registered for u2 above.
                    // invalidateSession does nothing, so a rejected token is never replaced.
                    override fun sessionToken() = "session-2"
                    override fun invalidateSession() {}
                })).build()
        )
        // The dialog is handed no repository directly. These registrations in the application's
        // locator are the only place the test supplies its gifts data and SnsComponent.
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(GiftsRepository::class.java, DefaultTmgDataComponent(api, app,
            de.calrivex.vpaas.VPaasAppSpecifics(app, io.wondrous.sns.data.model.AppDefinitionData("sns", "sns", "Test", "1")),
            com.selvetor.config.di.TmgConfigComponent.builder().configApi(api.configApi()).tracker(io.wondrous.sns.tracker.NoopSnsTracker()).build(),
            com.meetme.broadcast.data.tokens.AsyncChannelTokenManager(com.meetme.broadcast.data.tokens.LruChannelTokenManager(),
                com.meetme.broadcast.data.tokens.LazyChannelTokenProducer())).gifts())
        // SnsComponent is built from the locator after the gifts repository is already in it.
        locator.register(SnsComponent::class.java, SnsComponent(locator))
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme must be set before setup() creates the activity, or it does not apply to the
        // inflated views.
        controller.get().setTheme(R.style.Theme_MaterialComponents_Light)
        val activity = controller.setup().get()

        MysteryWheelDropRateDialog().apply {
            // These literal keys must match the ones the dialog reads. Otherwise it is shown
            // without a gift source or gift id.
            arguments = bundleOf(
                "MysteryWheelDropRateDialog.ARG_MYSTERY_GIFT_SOURCE" to GiftSource.VIDEO,
                "MysteryWheelDropRateDialog.ARG_MYSTERY_GIFT_ID" to "wheel"
            )
        }.show(activity.supportFragmentManager, "dropRates")
        // Draining the main looper commits the show transaction, so the fragment and its view
        // exist for the lookup below.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.supportFragmentManager.findFragmentByTag("dropRates")!!
            .requireView().findViewById<RecyclerView>(R.id.sns_mystery_wheel_drop_rate_rv)
        // The catalog arrives over HTTP, off the main thread. Each round sleeps 10 ms, drains the
        // looper to deliver results, then measures the list at exactly 480 px wide (the 0 height
        // spec is UNSPECIFIED) and lays it out so the adapter's rows become children.
        val deadline = System.currentTimeMillis() + 20_000
        // If 20 seconds pass with fewer than two children, the loop just ends and the test fails
        // when row() reads a missing child.
        while (list.childCount < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0)
            list.layout(0, 0, 480, 800)
        }

        // Joins a row's name and percentage with one space, as in "Rose 75%".
        fun row(index: Int) = list.getChildAt(index).let {
            it.findViewById<TextView>(R.id.sns_mystery_wheel_drop_rate_gift_name).text.toString() + " " +
                it.findViewById<TextView>(R.id.sns_mystery_wheel_drop_rate_percentage).text
        }
        // Rose leads because its 10 diamonds are cheaper than Ring's 500, and each percentage is
        // its weight over the total of 4.
        assertEquals(listOf("Rose 75%", "Ring 25%"), listOf(row(0), row(1)))
    }
}
