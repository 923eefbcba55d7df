/*
 * Mounts VipProgressPanelFragment in a Robolectric activity and waits until its countdown text is
 * filled. Before the fragment is added, the repositories are answered by name-based stubs and
 * registered, together with a clock and an SnsComponent, in the app's AndroidServiceLocator. The
 * inventory reports a VIP end two hours ahead with one day remaining. The test passes only if the
 * panel renders an hours:minutes:seconds countdown for those two hours.
 */
package io.wondrous.sns.vipprogress

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.config.VipConfig
import io.wondrous.sns.data.model.EmptyUserInventory
import io.wondrous.sns.data.model.inventory.VipStatus
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.vipprogress.panel.VipProgressPanelFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * The VIP progress panel of the recharge menu on the VIP tier's last day.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class VipProgressPanelTest {

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()

    @Test
    fun lastDayShowsTheTimeLeftRatherThanTheEndTimestamp() {
        // The end is two hours from now. By the time the panel renders, some milliseconds have
        // passed, so the text is expected to read 1:59:xx, or 2:00:00 if it renders within the
        // same second.
        val endDate = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2)
        // Any method other than getVipConfig throws with the method's name, so a config call the
        // panel was not expected to make fails the test with that name.
        val liveConfig = stub<LiveConfig> { name -> if (name == "getVipConfig") VipConfig(showProgressInRechargeMenu = true) else throw UnsupportedOperationException(name) }
        val configs = stub<ConfigRepository> { name -> if (name == "getLiveConfig") Observable.just(liveConfig) else throw UnsupportedOperationException(name) }
        // daysRemaining = 1 with an end date set is the last-day case under test; userInventory is
        // answered with the empty inventory, and any other inventory call throws.
        val inventory = stub<InventoryRepository> { name ->
            when (name) {
                "getVipStatus" -> Observable.just(VipStatus(0, emptyMap(), endDate, daysRemaining = 1))
                "userInventory" -> Observable.just(EmptyUserInventory.EMPTY)
                else -> throw UnsupportedOperationException(name)
            }
        }
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(ConfigRepository::class.java, configs)
        locator.register(InventoryRepository::class.java, inventory)
        locator.register(SnsClock::class.java, SnsClock())
        // SnsComponent is constructed on the locator only after the repositories and clock are
        // registered in it.
        locator.register(SnsComponent::class.java, SnsComponent(locator))

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its view, and the countdown TextView
        // inside it, exist for findViewById on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, VipProgressPanelFragment()).commitNow()
        val countdown = activity.findViewById<TextView>(R.id.sns_recharge_vip_time_remaining_countdown)
        // The loop ends as soon as the countdown has any text, or after 20 seconds, whichever
        // comes first.
        val deadline = System.currentTimeMillis() + 20_000
        do {
            // idle runs everything queued on the main looper; the short sleep gives work on other
            // threads time to post its results before the next idle.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (countdown.text.isEmpty() && System.currentTimeMillis() < deadline)

        // The regex accepts 1:59:00 to 1:59:59 or exactly 2:00:00; the actual text is the failure
        // message, so a mismatch shows what was rendered.
        assertTrue(countdown.text.toString(), countdown.text.matches(Regex("1:59:\\d\\d|2:00:00")))
    }
}
