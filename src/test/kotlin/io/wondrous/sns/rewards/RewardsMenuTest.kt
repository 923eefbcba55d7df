/*
 * Tests the rewards menu fragment and two rewards view models without the app's startup. Each menu
 * test fills the service locator by hand with the application, the app specifics, a fake reward
 * repository, an item factory, a clock and the live component built over that same locator. It
 * then shows the fragment in a bare activity. The view-model tests construct the models directly
 * with the fake repository. Every reward setting comes from one JSON string parsed into the reward
 * config. Asynchronous results are awaited by idling the main looper in polling loops with
 * deadlines.
 */
package io.wondrous.sns.rewards

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.meetme.util.time.SnsClock
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.reactivex.Single
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.PurchaseInfoRepository
import io.wondrous.sns.data.RewardRepository
import io.wondrous.sns.data.config.internal.TmgRewardsConfigV2
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.tmg.config.JsonConfigContainer
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.rewards.rewarditem.RewardItem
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
import java.util.Date

/**
 * The rewards menu and the rewards view models, built by the live library's component from the
 * reward config's placements. The app hands in no reward providers (no rewarded-video SDK), so the
 * menu lists no offers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class RewardsMenuTest {

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()

    /**
     * The live placement sets a soft dismiss of 5 s and a hard dismiss of 30 s; the chat placement
     * sets a 90 s cooldown.
     */
    private val config = """{"placements": {
        "live": {"enabled": true, "softDismissTooltipAfterSeconds": 5, "hardDismissTooltipAfterSeconds": 30},
        "chat": {"enabled": true, "cooldownSeconds": 90, "giftId": "rose"}}}"""

    /**
     * isTooltipSeenSince is true only when seenSince is set and not earlier than the asked-for
     * time. With null it is always false; with Date() taken at construction it is true for any
     * time asked about up to that moment.
     */
    private fun rewards(seenSince: Date?) = object : RewardRepository {
        override fun getRewardsConfig() = Single.just<io.wondrous.sns.data.config.RewardsConfigV2>(
            TmgRewardsConfigV2(JsonConfigContainer(JsonParser.parseString(config))))
        override fun isTooltipSeenSince(since: Date) = seenSince != null && !seenSince.before(since)
    }

    private fun specifics(): SnsAppSpecifics = VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0"))

    @Test
    fun theMenuOpensWithItsTitleAndNoOffers() {
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(android.app.Application::class.java, app)
        locator.register(SnsAppSpecifics::class.java, specifics())
        locator.register(RewardRepository::class.java, rewards(null))
        locator.register(RewardItem.Factory::class.java, DefaultRewardItemFactory())
        locator.register(SnsClock::class.java, SnsClock())
        // The component is given the same locator that holds the entries registered above.
        locator.register(SnsComponent::class.java, SnsComponent(locator))
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup because AppCompat views fail to inflate in an activity
        // without an AppCompat theme.
        controller.get().setTheme(R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()

        RewardMenuFragment.newInstance("menu").show(activity.supportFragmentManager, RewardMenuFragment.TAG)
        // show() commits the fragment transaction asynchronously; idling the main looper runs it
        // so the fragment's view exists.
        shadowOf(Looper.getMainLooper()).idle()

        val view = activity.supportFragmentManager.findFragmentByTag(RewardMenuFragment.TAG)!!.requireView()
        assertEquals("Earn free credits", view.findViewById<TextView>(R.id.sns_reward_menu_earn_free_credits).text.toString())
        assertEquals(0, view.findViewById<RecyclerView>(R.id.sns_reward_menu_list).adapter!!.itemCount)
    }

    @Test
    fun theLoaderGoesOnceTheOffersArrive() {
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(android.app.Application::class.java, app)
        locator.register(SnsAppSpecifics::class.java, specifics())
        locator.register(RewardRepository::class.java, rewards(null))
        locator.register(RewardItem.Factory::class.java, DefaultRewardItemFactory())
        locator.register(SnsClock::class.java, SnsClock())
        locator.register(SnsComponent::class.java, SnsComponent(locator))
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()

        RewardMenuFragment.newInstance("menu").show(activity.supportFragmentManager, RewardMenuFragment.TAG)
        shadowOf(Looper.getMainLooper()).idle()

        val loader = activity.supportFragmentManager.findFragmentByTag(RewardMenuFragment.TAG)!!.requireView()
            .findViewById<View>(R.id.sns_reward_menu_loader)
        // The loader is hidden asynchronously. The loop keeps idling the looper and sleeping until
        // the loader is GONE or 10 s pass, and the assert below reports a timeout.
        val end = System.currentTimeMillis() + 10_000
        while (loader.visibility != View.GONE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(View.GONE, loader.visibility)
    }

    @Test
    fun theLiveTooltipShowsUnlessSeenWithinADayAndDismissesAfterTheConfiguredTimes() {
        val fresh = RewardsMenuViewModel(app, rewards(null), specifics(), DefaultRewardItemFactory(), SnsClock())
        // The configured seconds arrive in milliseconds: hard 30 s becomes 30_000 and soft 5 s
        // becomes 5_000, with shouldShow true because nothing was seen.
        assertEquals(TooltipData(true, 30_000, 5_000), fresh.liveTooltipData.await())

        val seen = RewardsMenuViewModel(app, rewards(Date()), specifics(), DefaultRewardItemFactory(), SnsClock())
        // Seen "now" counts as seen, so the tooltip is not shown.
        assertEquals(false, seen.liveTooltipData.await().shouldShow)
    }

    @Test
    fun theChatOfferTakesItsPlacementsCooldownAtTheClocksTime() {
        // A fixed clock makes the offer's time field predictable: 1_000.
        val clock = object : SnsClock() { override fun now() = 1_000L }
        val viewModel = ChatRewardedVideoViewModel(app, rewards(null), proxy(GiftsRepository::class.java),
            proxy(PurchaseInfoRepository::class.java), specifics(), clock)

        // The 90 s cooldown becomes 90_000 ms, and 1_000 is the fixed clock's now.
        assertEquals(RewardTooltipData(true, 90_000, 1_000), viewModel.rewardDataLiveData.await())
    }

    /**
     * observeForever makes the LiveData active without a lifecycle owner. The loop then idles the
     * main looper for up to 20 s. A null value counts as no value, and a timeout throws
     * AssertionError.
     */
    private fun <T> androidx.lifecycle.LiveData<T>.await(): T {
        var value: T? = null
        observeForever { value = it }
        val end = System.currentTimeMillis() + 20_000
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return value ?: throw AssertionError("no value")
    }

    private fun <T> proxy(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
        when (method.returnType) {
            Single::class.java -> Single.never<Any>()
            io.reactivex.Maybe::class.java -> io.reactivex.Maybe.never<Any>()
            else -> null
        }
    })
}
