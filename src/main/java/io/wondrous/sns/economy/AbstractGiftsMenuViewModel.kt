/*
 * Combines the gift list for giftSource, the viewer's inventory, the sort order and each tab's
 * categories into one shared result stream. Every exposed observable (products, loading, error and
 * empty flags) is derived from that stream, and giftAction turns a tapped product and a balance
 * into the next step.
 */
package io.wondrous.sns.economy

import com.meetme.util.time.SnsClock
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.economy.TmgGiftsSortHelper
import io.wondrous.sns.data.economy.TmgGiftsSortOrder
import io.wondrous.sns.data.exception.TemporarilyUnavailableException
import io.wondrous.sns.data.model.UserInventory
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.economy.data.ProductCatalogState
import io.wondrous.sns.economy.data.PurchasableMenuData
import io.wondrous.sns.economy.data.TabCategories
import java.io.IOException

/**
 * A gift menu: the gifts of [giftSource] in the tabs the gifts config names, each tab holding the
 * gifts of its categories. A gift that requires an inventory item is unlocked while the viewer
 * holds one of them.
 */
abstract class AbstractGiftsMenuViewModel(
    protected val giftsRepository: GiftsRepository,
    private val configRepository: ConfigRepository,
    inventoryRepository: InventoryRepository,
    giftsSortHelper: TmgGiftsSortHelper,
    economyManager: EconomyManager,
    economy: SnsHostEconomy,
    snsFeatures: SnsFeatures,
    protected val clock: SnsClock,
) : AbstractPurchasableMenuViewModel<LockableVideoGiftProduct>(economyManager, economy, configRepository, snsFeatures) {

    abstract val giftSource: GiftSource

    /**
     * Each tab's id selects its category names from the gifts config, re-emitting whenever the
     * config does.
     */
    override fun getMenuTabs(menuTab: PurchasableMenuTab): Observable<List<String>> =
        configRepository.giftsConfig.map { it.getGiftsForCategory(menuTab.tabId) }

    /**
     * switchMapSingle drops a pending lookup when the tab list changes. concatMapSingle keeps tab
     * order, and firstOrError takes only the config's first value per tab, erroring if the config
     * completes empty.
     */
    private val tabCategories: Observable<List<TabCategories>> = tabs.switchMapSingle { tabs ->
        Observable.fromIterable(tabs)
            .concatMapSingle { tab -> getMenuTabs(tab).firstOrError().map { TabCategories(tab, it) } }
            .toList()
    }

    /**
     * defer postpones building the combination until subscription. An error becomes a single
     * failure Result and ends the stream. replay(1).refCount() shares one upstream among
     * subscribers, gives late subscribers the last result, and disposes the upstream when the last
     * subscriber leaves.
     */
    private val result: Observable<Result<List<PurchasableMenuData<LockableVideoGiftProduct>>>> = Observable.defer {
        Observable.combineLatest(
            giftsRepository.getGifts(giftSource),
            inventoryRepository.userInventory(),
            giftsSortHelper.sortOrder,
            tabCategories,
            Function4 { gifts: List<VideoGiftProduct>, inventory: UserInventory, order: TmgGiftsSortOrder, tabs: List<TabCategories> ->
                tabs.map { menuData(it, gifts, inventory, order) }
            }
        )
    }
        .subscribeOn(Schedulers.io())
        .map<Result<List<PurchasableMenuData<LockableVideoGiftProduct>>>> { Result.success(it) }
        .onErrorReturn { Result.failure(it) }
        .replay(1)
        .refCount()

    /**
     * Failures are dropped here, so products never emits after an error; the flags below read the
     * failure instead.
     */
    val purchasableMenuData: Observable<List<PurchasableMenuData<LockableVideoGiftProduct>>> =
        result.filter { it.isSuccess }.map { it.data }

    override val products: Observable<List<PurchasableMenuData<LockableVideoGiftProduct>>>
        get() = purchasableMenuData

    /**
     * Starts true, then emits false for each result, success or failure.
     */
    override val isLoading: Observable<Boolean>
        get() = Observable.just(true).mergeWith(result.map { false })

    override val isTemporarilyUnavailable: Observable<Boolean>
        get() = result.map { it.error is TemporarilyUnavailableException }

    override val isNetworkError: Observable<Boolean>
        get() = result.map { it.error is IOException }

    /**
     * Also true when there are no tabs, since all is true on an empty list.
     */
    override val isEmpty: Observable<Boolean>
        get() = purchasableMenuData.map { tabs -> tabs.all { it.products.isEmpty() } }

    /**
     * What a tap on [product] does while the balance is [balance]: nothing for a locked gift, the
     * recharge menu for one that costs more than the balance, else the gift is sent.
     */
    fun giftAction(product: LockableVideoGiftProduct, balance: Long): GiftAction = when {
        // Locked is checked first, so a locked gift is never offered a recharge. With a balance of
        // 100, a gift costing 150 gives RECHARGE and one costing exactly 100 gives SEND.
        !product.isUnlocked -> GiftAction.LOCKED
        product.purchaseValue.amount > balance -> GiftAction.RECHARGE
        else -> GiftAction.SEND
    }

    private fun menuData(
        tab: TabCategories,
        gifts: List<VideoGiftProduct>,
        inventory: UserInventory,
        order: TmgGiftsSortOrder,
    ): PurchasableMenuData<LockableVideoGiftProduct> {
        // Keeps gifts sharing at least one category with the tab; a gift with null categories
        // never does. Only the PURCHASE_PRICE order sorts (ascending and stable); other orders
        // keep the repository's order.
        val inTab = gifts.filter { gift -> gift.getCategories().orEmpty().any { it in tab.categories } }
            .let { if (order == TmgGiftsSortOrder.PURCHASE_PRICE) it.sortedBy { gift -> gift.purchaseValue.amount } else it }
            // the inventory items that unlock a gift (any one of them)
            .map { gift -> LockableVideoGiftProduct(gift, gift.getCountries().isNullOrEmpty() || inventory.hasAny(gift.getCountries()!!)) }
        // EMPTY_GENERIC means there are no gifts at all, and EMPTY_SPECIFIC means gifts exist but
        // none fall in this tab. For example, five gifts with none matching gives EMPTY_SPECIFIC.
        val state = when {
            inTab.isNotEmpty() -> ProductCatalogState.CONTENT
            gifts.isEmpty() -> ProductCatalogState.EMPTY_GENERIC
            else -> ProductCatalogState.EMPTY_SPECIFIC
        }
        return PurchasableMenuData(tab.tab, state, inTab)
    }

    enum class GiftAction { LOCKED, RECHARGE, SEND }
}
