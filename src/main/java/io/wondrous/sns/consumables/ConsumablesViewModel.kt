/*
 * Loads the consumables catalog for a purchasable menu and turns it into tab data, loading and
 * error flags, a level-bar choice and boost-use requests. The user's inventory and the consumables
 * config are combined. When the config's getConsumablesTitle value is non-empty, products are
 * fetched with it. That single shared result stream feeds the menu data and the loading,
 * network-error and unavailable flags. The view pushes taps into productClickedSubject and running
 * boosts into activeBoostsSubject, and useBoostData pairs each tap with the boost already running
 * on the same side.
 */
package io.wondrous.sns.consumables

import com.meetme.utils.rxjava.toResults
import com.selvetor.sns.features.SnsFeatures

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.consumables.useboost.data.ActiveBoostsSkus
import io.wondrous.sns.consumables.useboost.data.UseBoostData
import io.wondrous.sns.consumables.useboost.data.UseBoostPreference
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.config.ConsumablesConfig
import io.wondrous.sns.data.consumables.ConsumablesProduct
import io.wondrous.sns.data.consumables.ConsumablesProductCategoryType
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.exception.TemporarilyUnavailableException
import io.wondrous.sns.data.model.ConsumablesScreenSource
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.economy.AbstractPurchasableMenuViewModel
import io.wondrous.sns.economy.LevelsGiftsViewModel
import io.wondrous.sns.economy.PurchasableMenuTab
import io.wondrous.sns.economy.data.ProductCatalogState
import io.wondrous.sns.economy.data.PurchasableMenuData
import io.wondrous.sns.util.extensions.isNetworkError

class ConsumablesViewModel(
    economyManager: EconomyManager,
    economy: SnsHostEconomy,
    snsFeatures: SnsFeatures,
    giftsRepository: GiftsRepository,
    inventoryRepository: InventoryRepository,
    configRepository: ConfigRepository,
    private val useBoostPreference: UseBoostPreference,
    val productsWithCategoryTypeFirst: ConsumablesProductCategoryType,
    levelProgressBarType: LevelsGiftsViewModel.LevelProgressType,
    broadcastId: String?, @ConsumablesScreenSource screenSource: String
) : AbstractPurchasableMenuViewModel<ConsumablesProduct>(economyManager, economy, configRepository, snsFeatures) {
    /**
     * Each tap produces useBoostData only after activeBoostsSubject and productsMenuData have both
     * emitted at least once.
     */
    val productClickedSubject: Subject<ConsumablesProduct> = PublishSubject.create()

    /**
     * A PublishSubject keeps no value, so boosts sent before useBoostData is subscribed are not
     * seen.
     */
    val activeBoostsSubject: Subject<ActiveBoostsSkus> = PublishSubject.create()

    /**
     * replay(1).refCount() shares one config subscription among the catalog, level-bar, category
     * and tab streams while any of them is subscribed, and hands the last config to late
     * subscribers.
     */
    val consumablesConfig: Observable<ConsumablesConfig> =
        configRepository.consumablesConfig.subscribeOn(Schedulers.io()).replay(1).refCount()

    /**
     * Fetches products again whenever the inventory or the config emits. switchMap drops a fetch
     * still running when a newer pair arrives, and toResults wraps each outcome, errors included,
     * as a Result, so later streams read data or error from one stream.
     */
    val consumablesCatalogResult: Observable<Result<List<ConsumablesProduct>>> =
        Observable.combineLatest(
            inventoryRepository.userInventory().subscribeOn(Schedulers.io()).replay(1).refCount(),
            consumablesConfig,
            BiFunction { inventory, config: ConsumablesConfig -> inventory to config.getConsumablesTitle().orEmpty() }
        )
            // the catalog's assets base url; none means no catalog
            .filter { (_, baseUrl) -> baseUrl.isNotEmpty() }
            .subscribeOn(Schedulers.io())
            .switchMap { (inventory, baseUrl) -> giftsRepository.fetchConsumableProducts(inventory, baseUrl) }
            .toResults().replay(1)
            .refCount()

    /**
     * Starts as true, then becomes false on every catalog result, success or error.
     */
    val onLoading: Observable<Boolean> =
        Observable.just(true).mergeWith(consumablesCatalogResult.map { false })

    /**
     * Combines the tab list with the latest successful catalog, so a failed result emits no new
     * menu data.
     */
    val productsMenuData: Observable<List<PurchasableMenuData<ConsumablesProduct>>> =
        Observable.combineLatest(
            tabs,
            consumablesCatalogResult
                .filter { it is Result.Success }.map { it.data!! },
            BiFunction { tabs: List<PurchasableMenuTab>, products: List<ConsumablesProduct> ->
                // every tab lists the catalog, the preferred category first
                val sorted = products.sortedWith(ConsumablesTypeComparator(this))
                // Every tab gets the same sorted list, in state EMPTY_GENERIC when the catalog is
                // empty and CONTENT otherwise, so 3 tabs and 0 products give 3 empty entries.
                tabs.map { tab ->
                    PurchasableMenuData(tab, if (sorted.isEmpty()) ProductCatalogState.EMPTY_GENERIC else ProductCatalogState.CONTENT, sorted)
                }
            }
        )

    val showLevelProgress: Observable<LevelsGiftsViewModel.LevelProgressType> =
        consumablesConfig.map { config ->
            // the bar the screen asks for, if the config shows it: the xp bar for viewers, the
            // sp bar for streamers
            when {
                // A VIEWER request with the store hidden in the config, for example, yields NONE.
                levelProgressBarType == LevelsGiftsViewModel.LevelProgressType.VIEWER && config.isConsumableStoreVisible() -> levelProgressBarType
                levelProgressBarType == LevelsGiftsViewModel.LevelProgressType.STREAMER && config.isConsumableGiftingEnabled() -> levelProgressBarType
                else -> LevelsGiftsViewModel.LevelProgressType.NONE
            }
        }.replay(1).refCount()

    /**
     * True only when the viewer bar is the one shown, and STREAMER and NONE give false.
     */
    val showLevelProgressForViewer: Observable<Boolean> = showLevelProgress.map { it == LevelsGiftsViewModel.LevelProgressType.VIEWER }

    val useBoostData: Observable<Pair<UseBoostData, UseBoostData?>> = productClickedSubject
        .withLatestFrom(activeBoostsSubject.hide(), productsMenuData,
            io.reactivex.functions.Function3 { product: ConsumablesProduct, active: ActiveBoostsSkus, menu: List<PurchasableMenuData<ConsumablesProduct>> ->
                // the boost of the same side that is running now, if the catalog holds it
                val activeSku = if (product.categoryType == ConsumablesProductCategoryType.STREAMER) active.streamerBoostSku else active.viewerBoostSku
                // Searches the product lists of all tabs, and because every tab holds the same
                // list, the first match is the catalog product with that SKU. If nothing matches,
                // the second element of the pair is null.
                val activeProduct = menu.flatMap { it.products }.firstOrNull { it.productSku == activeSku }
                // The first element describes the tapped product and the second the running boost
                // on that side, if one was found.
                product.toUseBoostData(screenSource, broadcastId) to activeProduct?.toUseBoostData(screenSource, broadcastId)
            })

    override val isLoading: Observable<Boolean> get() = onLoading

    override val isNetworkError: Observable<Boolean>
        get() = consumablesCatalogResult.map { it.error?.isNetworkError() == true }

    override val menuCategory: Observable<List<String>>
        get() = consumablesConfig.map { it.getConsumableIds().filterNotNull() }

    /**
     * Emits false each time mTabsAdapterCreated emits, while an empty catalog is reported through
     * ProductCatalogState instead.
     */
    override val isEmpty: Observable<Boolean>
        get() = mTabsAdapterCreated.map { false }

    override val isTemporarilyUnavailable: Observable<Boolean>
        get() = consumablesCatalogResult.map { it.error is TemporarilyUnavailableException }

    override fun getMenuTabs(menuTab: PurchasableMenuTab): Observable<List<String>> =
        consumablesConfig.map { it.getConsumablesByCategory(menuTab.tabId).filterNotNull() }

    override val products: Observable<List<PurchasableMenuData<ConsumablesProduct>>> get() = productsMenuData
}

/**
 * Copies the product's fields into UseBoostData, together with the screen source and broadcast id
 * the view model was created with.
 */
private fun ConsumablesProduct.toUseBoostData(screenSource: String, broadcastId: String?) = UseBoostData(
    id, name, boostType, categoryType, productImageUrl, screenSource, productSku, description, broadcastId, quantity, isMultiUse
)
