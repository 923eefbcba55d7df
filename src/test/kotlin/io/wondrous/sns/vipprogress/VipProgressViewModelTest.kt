/*
 * Builds VipProgressViewModel directly from stubbed config and inventory repositories and a clock
 * pinned to 10:00 on the last day of a month, then reads the first countdown timestamp. The VIP
 * status carries a null end date, and the expected target is 23:59:59.999 of that same day. The
 * file also defines stub, the package-wide helper that answers every call on an interface through
 * a dynamic proxy keyed only by the method's name.
 */
package io.wondrous.sns.vipprogress

import com.meetme.util.time.SnsClock
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.config.VipConfig
import io.wondrous.sns.data.model.inventory.VipStatus
import io.wondrous.sns.inventory.UserVipTierUseCase
import org.junit.Test
import java.lang.reflect.Proxy
import java.util.Calendar

/**
 * The VIP progress countdown shown on the last day.
 */
class VipProgressViewModelTest {

    @Test
    fun lastDayOfTheMonthCountsDownToTheMonthsEnd() {
        val now = Calendar.getInstance().apply { set(2026, Calendar.JANUARY, 31, 10, 0, 0); set(Calendar.MILLISECOND, 0) }
        // Cloning now keeps its time zone, and setting the milliseconds to 999 makes the expected
        // value the last millisecond of the day rather than its last whole second.
        val monthEnd = (now.clone() as Calendar).apply { set(2026, Calendar.JANUARY, 31, 23, 59, 59); set(Calendar.MILLISECOND, 999) }
        val liveConfig = stub<LiveConfig> { name -> if (name == "getVipConfig") VipConfig(showProgressInRechargeMenu = true) else throw UnsupportedOperationException(name) }
        val configs = stub<ConfigRepository> { name -> if (name == "getLiveConfig") Observable.just(liveConfig) else throw UnsupportedOperationException(name) }
        // Inventory calls other than getVipStatus return a never-emitting Observable, so they
        // neither fail nor produce values.
        val inventory = stub<InventoryRepository> { name ->
            if (name == "getVipStatus") Observable.just(VipStatus(0, emptyMap(), null)) else Observable.never<Any>()
        }
        // Overriding now() makes every time read by the view model return the pinned instant,
        // which keeps the expected month end exact.
        val clock = object : SnsClock() {
            override fun now() = now.timeInMillis
        }
        val viewModel = VipProgressViewModel(configs, inventory, UserVipTierUseCase(inventory), clock, ViewType.RECHARGE)

        // awaitCount(1) blocks until the first timestamp arrives or the TestObserver's default
        // wait runs out.
        val countdown = viewModel.countdownTimestamps.test().awaitCount(1)

        countdown.assertValue(monthEnd.timeInMillis)
    }
}

/** A [T] that answers each call by the method's name; shared by this package's tests. */
internal inline fun <reified T> stub(crossinline answer: (String) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        answer(method.name)
    } as T
