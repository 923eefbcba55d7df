/*
 * Tests the VIP tier notification dialog and its view model against config served by reflective
 * proxies: LiveConfig answers only getVipNotificationConfig and ConfigRepository only
 * getLiveConfig, and any other call throws. showTheNotification registers these and a disabled
 * EconomyManager in the app's service locator, then shows the dialog over a plain
 * AppCompatActivity under the tag vip. The tests check the listed perks, the info link's view
 * intent or its error toast, and that the view model takes one link per click.
 */
package io.wondrous.sns.vipbadges

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.subjects.BehaviorSubject
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.config.VipNotificationConfig
import io.wondrous.sns.data.config.VipUnlockable
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/**
 * The VIP tier notification: the perks that the reached tier unlocks, in the configured order,
 * the VIP info link, and continue closing it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class VipNotificationTest {

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()

    /**
     * Runs the main looper and sleeps 10 ms a round until the condition holds or 20 seconds pass;
     * it never fails on timeout, so the assertions that follow each call catch that case.
     */
    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!until() && System.currentTimeMillis() < deadline)
    }

    @Test
    fun tierNotificationListsTheUnlockedPerksAndOpensTheVipInfo() {
        // Two unlockables in this order must show up as two rows in the same order.
        val (activity, dialog) = showTheNotification(
            VipNotificationConfig(true, "https://vip.example/info", listOf(VipUnlockable.ENTRANCE, VipUnlockable.VIP_BADGE)))
        val perks = { dialog.view?.findViewById<RecyclerView>(R.id.vip_unlockables_rv) }
        settle { perks()?.childCount == 2 }
        val root = dialog.requireView()
        val texts = (0 until perks()!!.childCount).map { (perks()!!.getChildAt(it) as TextView).text.toString() }
        // The first row is compared with a string resource and the second with the literal text
        // VIP badge.
        assertEquals(listOf(app.getString(R.string.sns_vip_notification_unlocked_entrance), "VIP badge"), texts)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.vip_badge_unlock_text).visibility)

        root.findViewById<View>(R.id.vip_badge_info_link).performClick()
        // The started intent is awaited with peek, which leaves it queued for nextStartedActivity
        // to take.
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://vip.example/info", opened.dataString)
        // No toast shows that the click did not take the error path.
        assertEquals(0, ShadowToast.shownToastCount())

        root.findViewById<View>(R.id.vip_badge_continue_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Continue must remove the dialog from the fragment manager once the looper has run.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("vip"))
    }

    @Test
    fun infoLinkWithoutAConfiguredLinkShowsTheErrorAndOpensNothing() {
        // Errors reaching RxJava's global handler are collected, and the list must stay empty: a
        // missing link has to end in the toast alone.
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            // The config has no link and no unlockables.
            val (activity, dialog) = showTheNotification(VipNotificationConfig(true, null, emptyList()))
            settle { dialog.view != null }
            dialog.requireView().findViewById<View>(R.id.vip_badge_info_link).performClick()
            settle { ShadowToast.shownToastCount() > 0 }
            assertEquals(app.getString(R.string.sns_error_unexpected), ShadowToast.getTextOfLatestToast())
            assertEquals(null, shadowOf(activity).peekNextStartedActivity())
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            // The global handler is reset so the collecting one does not outlive this test.
            RxJavaPlugins.reset()
        }
    }

    private fun showTheNotification(notification: VipNotificationConfig): Pair<AppCompatActivity, VipNotificationDialogFragment> {
        // Each proxy answers one getter; any other method throws UnsupportedOperationException.
        val liveConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LiveConfig::class.java)) { _, method, _ ->
            if (method.name == "getVipNotificationConfig") notification else throw UnsupportedOperationException(method.name)
        } as LiveConfig
        val configs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, method, _ ->
            if (method.name == "getLiveConfig") Observable.just(liveConfig) else throw UnsupportedOperationException(method.name)
        } as ConfigRepository
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(ConfigRepository::class.java, configs)
        locator.register(EconomyManager::class.java, EconomyManager.DISABLED)
        // SnsComponent is built from the locator after the config and economy entries are in it.
        locator.register(SnsComponent::class.java, SnsComponent(locator))

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // TIER_2 is the tier the notification announces.
        val dialog = VipNotificationDialogFragment.newInstance(SnsBadgeTier.TIER_2)
        dialog.show(activity.supportFragmentManager, "vip")
        return activity to dialog
    }

    @Test
    fun infoLinkOpensOnceWhenTheConfigUpdatesAfterTheClick() {
        // A BehaviorSubject replays its latest config to each new subscriber, so the first link is
        // there before the view model subscribes.
        val liveConfigs = BehaviorSubject.create<LiveConfig>()
        fun liveConfig(link: String) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LiveConfig::class.java)) { _, method, _ ->
            if (method.name == "getVipNotificationConfig") VipNotificationConfig(true, link, emptyList()) else throw UnsupportedOperationException(method.name)
        } as LiveConfig
        val configs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, method, _ ->
            if (method.name == "getLiveConfig") liveConfigs else throw UnsupportedOperationException(method.name)
        } as ConfigRepository
        liveConfigs.onNext(liveConfig("https://vip.example/info"))
        val viewModel = VipNotificationViewModel(configs)
        val links = viewModel.vipInfoLinks.test()
        val toasts = viewModel.infoUrlClicked.test()

        // One click, and its link is awaited before the config changes.
        viewModel.infoUrlClickedSubject.onNext(Unit)
        links.awaitCount(1)
        // A config emitted after the click must not produce a second link; the one-second sleep
        // gives any such emission time to arrive.
        liveConfigs.onNext(liveConfig("https://vip.example/info2"))
        Thread.sleep(TimeUnit.SECONDS.toMillis(1))

        // Exactly the first link must be emitted, and infoUrlClicked, observed as toasts, must
        // emit nothing.
        links.assertValues("https://vip.example/info")
        toasts.assertNoValues()
    }
}
