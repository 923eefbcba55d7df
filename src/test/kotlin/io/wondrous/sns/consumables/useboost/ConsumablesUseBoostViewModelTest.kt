/*
 * Tests ConsumablesUseBoostViewModel with a gifts repository proxy that records each useBoost
 * call. The config's maximum consumable count is 5, and UseBoostPreference sits on real shared
 * preferences. Each test builds the view model for a new boost and an optional running one,
 * subscribes test observers and drives it through its public actions. dismissOrUseBoost is
 * subscribed before onConfirmationClicked so that its single emission is caught.
 */
package io.wondrous.sns.consumables.useboost

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import io.reactivex.Completable
import io.reactivex.Observable
import io.wondrous.sns.consumables.useboost.data.UseBoostData
import io.wondrous.sns.consumables.useboost.data.UseBoostPreference
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.config.ConsumablesConfig
import io.wondrous.sns.data.consumables.ConsumablesBoostType
import io.wondrous.sns.data.consumables.ConsumablesProductCategoryType
import io.wondrous.sns.tracker.NoopSnsTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The use-boost dialog's rules: a timed boost over a running one asks to replace it, a multi-use
 * boost uses the chosen count (within the config's maximum), and a used boost is recorded.
 */
@RunWith(RobolectricTestRunner::class)
class ConsumablesUseBoostViewModelTest {

    /**
     * Holds (id, count) pairs from useBoost. Completable.fromAction runs only when the returned
     * Completable is subscribed, so an entry proves the use was carried out.
     */
    private val used = mutableListOf<Pair<String, Int>>()
    private val preference = UseBoostPreference(
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("boosts", Context.MODE_PRIVATE))

    /**
     * new is the boost about to be used, and active is the running boost, or null when none runs.
     */
    private fun viewModel(new: UseBoostData, active: UseBoostData?) = ConsumablesUseBoostViewModel(
        proxy<GiftsRepository> { name, args ->
            if (name == "useBoost") Completable.fromAction { used += args!![0] as String to args[1] as Int } else null
        },
        preference,
        NoopSnsTracker(),
        proxy<ConfigRepository> { name, _ ->
            if (name == "getConsumablesConfig") Observable.just(proxy<ConsumablesConfig> { n, _ -> if (n == "getConsumableMaxCount") 5 else null }) else null
        },
        new, active
    )

    @Test
    fun aTimedBoostOverARunningOneAsksToReplaceIt() {
        val vm = viewModel(boost("new", ConsumablesBoostType.TIMED), boost("old", ConsumablesBoostType.TIMED))

        assertEquals("old" to "new", vm.boostNames.blockingFirst())
        // With a running boost, the prompt names both boosts, so the single-name stream completes
        // without emitting any value.
        assertEquals(0L, vm.newBoostName.count().blockingGet())

        // Confirming replaces the running boost. The new one is spent once and the preference is
        // set to true.
        vm.dismissOrUseBoost.test().also { vm.onConfirmationClicked() }.assertValueCount(1)
        assertEquals(listOf("new" to 1), used)
        assertTrue(preference.get())
    }

    @Test
    fun aMultiUseBoostUsesTheChosenCountWithinTheMaximum() {
        val vm = viewModel(boost("pack", ConsumablesBoostType.FLAT, quantity = 2, multiUse = true), null)
        // Subscribed before any change so the value for the starting count of 1 is captured,
        // followed by one value per change.
        val canUse = vm.canUseBoost.test()
        vm.multiUseClicks.test().assertValueCount(1)

        vm.increaseCurrentAmount()
        vm.increaseCurrentAmount()
        // 3 uses exceed the 2 boosts held
        assertEquals(listOf(true, true, false), canUse.values())
        // Decreasing from 3 returns the new count, 2, and that is the amount spent on
        // confirmation.
        assertEquals(2, vm.decreaseCurrentAmount())

        vm.dismissOrUseBoost.test().also { vm.onConfirmationClicked() }.assertValueCount(1)
        assertEquals(listOf("pack" to 2), used)
    }

    @Test
    fun aMultiUseBoostCanBeUsedAsOftenAsTheBoostsHeld() {
        val vm = viewModel(boost("pack", ConsumablesBoostType.FLAT, quantity = 3, multiUse = true), null)
        val canUse = vm.canUseBoost.test()
        vm.multiUseClicks.test().assertValueCount(1)

        vm.increaseCurrentAmount()
        vm.increaseCurrentAmount()
        // With 3 held, counts 1, 2 and 3 all stay usable, and all are below the config maximum of
        // 5.
        assertEquals(listOf(true, true, true), canUse.values())

        vm.dismissOrUseBoost.test().also { vm.onConfirmationClicked() }.assertValueCount(1)
        assertEquals(listOf("pack" to 3), used)
    }

    /**
     * The id is also the boost's name, which is why boostNames shows the ids. Only the type,
     * quantity and multi-use flag vary between boosts.
     */
    private fun boost(id: String, type: ConsumablesBoostType, quantity: Int = 1, multiUse: Boolean = false) = UseBoostData(
        id, id, type, ConsumablesProductCategoryType.VIEWER, "https://assets.test/$id.png", "broadcast", "sku-$id", null, "b1", quantity, multiUse
    )

    /**
     * hashCode and equals work by identity here. Every other call, toString included, goes to
     * answer.
     */
    private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { self, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(self)
                "equals" -> self === args!![0]
                else -> answer(method.name, args)
            }
        } as T
}
