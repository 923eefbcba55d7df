/*
 * Builds a ConsumablesViewModel from reflection proxies that answer only the calls the menu needs,
 * then checks the first menu it emits. The consumables config names one tab id and a title value.
 * The gifts repository returns the four-product catalog only when that title value arrives as the
 * second argument. The inventory and config repositories supply the rest, and with STREAMER
 * preferred the streamer products must come first.
 */
package io.wondrous.sns.consumables

import android.content.SharedPreferences
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.consumables.useboost.data.UseBoostPreference
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.config.ConsumablesConfig
import io.wondrous.sns.data.consumables.ConsumablesBoostType
import io.wondrous.sns.data.consumables.ConsumablesProduct
import io.wondrous.sns.data.consumables.ConsumablesProductCategory
import io.wondrous.sns.data.consumables.ConsumablesProductCategoryType
import io.wondrous.sns.data.consumables.ConsumablesProductCategoryType.NOT_DEFINED
import io.wondrous.sns.data.consumables.ConsumablesProductCategoryType.STREAMER
import io.wondrous.sns.data.consumables.ConsumablesProductCategoryType.VIEWER
import io.wondrous.sns.data.economy.CurrencyAmount
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.model.SnsProductPromotion
import io.wondrous.sns.data.model.UserInventory
import io.wondrous.sns.economy.LevelsGiftsViewModel
import io.wondrous.sns.economy.PurchasableMenuTab
import io.wondrous.sns.economy.data.ProductCatalogState
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/**
 * The consumables menu: the catalog of the items held, each tab listing the view model's preferred
 * category first (ConsumablesTypeComparator) and keeping the catalog's order otherwise.
 */
class ConsumablesMenuTest {

    @Test
    fun thePreferredCategoryIsListedFirstInEachTab() {
        // Only b and d have the preferred STREAMER type, so the expected order is b and d, then a
        // and c as the catalog lists them.
        val catalog = listOf(product("a", VIEWER), product("b", STREAMER), product("c", NOT_DEFINED), product("d", STREAMER))
        val config = proxy<ConsumablesConfig> { name, _ ->
            when (name) {
                "getConsumablesTitle" -> "https://assets.test/"
                "getConsumableIds" -> listOf("items")
                else -> null
            }
        }
        // Every SnsHostEconomy call answers an Observable that never emits. Config calls other
        // than getConsumablesConfig also get a never-emitting Observable, so nothing else reaches
        // the view model.
        val viewModel = ConsumablesViewModel(
            EconomyManager.DISABLED,
            proxy<SnsHostEconomy> { _, _ -> Observable.never<Long>() },
            object : SnsFeatures() { override fun isEnabled(feature: SnsFeature) = true },
            proxy<GiftsRepository> { name, args -> if (name == "fetchConsumableProducts" && args!![1] == "https://assets.test/") Observable.just(catalog) else null },
            proxy<InventoryRepository> { name, _ -> if (name == "userInventory") Observable.just(proxy<UserInventory> { _, _ -> null }) else null },
            proxy<ConfigRepository> { name, _ -> if (name == "getConsumablesConfig") Observable.just(config) else Observable.never<Any>() },
            UseBoostPreference(proxy<SharedPreferences> { _, _ -> null }),
            STREAMER,
            LevelsGiftsViewModel.LevelProgressType.NONE,
            "b1",
            "broadcast"
        )

        // blockingFirst waits for the first menu emission. It gets one only if the catalog call's
        // arguments matched the proxy's check.
        val menu = viewModel.products.blockingFirst()

        assertEquals(listOf(PurchasableMenuTab.ITEMS), menu.map { it.tab })
        assertEquals(ProductCatalogState.CONTENT, menu[0].productCatalogState)
        assertEquals(listOf("b", "d", "a", "c"), menu[0].products.map { it.id })
    }

    /**
     * Only the id and the category type vary. Every other field is the same for each product,
     * including a price of one credit.
     */
    private fun product(id: String, type: ConsumablesProductCategoryType) = ConsumablesProduct(
        id, "sku-$id", id, null, emptySet(), ConsumablesProductCategory.BOOSTS, type, ConsumablesBoostType.TIMED,
        emptySet(), null, 60, null, SnsProductPromotion.DEFAULT, CurrencyAmount("credits", 1f), CurrencyAmount("credits", 1f),
        "1", "https://assets.test/$id.png"
    )

    /**
     * Builds a reflection proxy for interface T. hashCode and equals work by identity and toString
     * gives the type's simple name, so proxies can be compared and stored in hashed collections.
     * Every other call goes to answer with the method name and its arguments.
     */
    private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { self, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(self)
                "equals" -> self === args!![0]
                "toString" -> T::class.java.simpleName
                else -> answer(method.name, args)
            }
        } as T
}
