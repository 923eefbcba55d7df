package io.wondrous.sns.consumables

import au.b_2

import com.meetme.broadcast.service.LevelProgressMapper
import com.meetme.broadcast.service.ServiceStartAction
import com.meetme.broadcast.service.TabsAdapterFalseMapper
import com.meetme.utils.rxjava.toResults
import com.selvetor.safety.NetworkErrorMapper
import com.selvetor.sns.features.SnsFeatures

import configmappers.LiveTabsMapper

import io.reactivex.Observable
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.broadcast.ItemsAvailableFilter
import io.wondrous.sns.broadcast.NonEmptyFilter
import io.wondrous.sns.broadcast.ProductCatalogFunction
import io.wondrous.sns.broadcast.ResultDataMapper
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
import io.wondrous.sns.data.model.ConsumablesScreenSource
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.economy.LevelsGiftsViewModel
import io.wondrous.sns.economy.PurchasableMenuTab
import io.wondrous.sns.economy.PurchasableMenuViewModel
import io.wondrous.sns.economy.data.PurchasableMenuData

import resultmappers.CatalogUnavailableMapper

import rxmappers.LoadingMapper

import unnamed.CollectionCapacity

/**
 * productsWithCategoryTypeFirst is public so ConsumablesTypeComparator can read the preferred
 * category.
 */
class ConsumablesViewModel(
    economyManager: EconomyManager,
    economy: SnsHostEconomy,
    snsFeatures: SnsFeatures,
    giftsRepository: GiftsRepository,
    inventoryRepository: InventoryRepository,
    configRepository: ConfigRepository,
    private val useBoostPreference: UseBoostPreference,
    val productsWithCategoryTypeFirst: ConsumablesProductCategoryType,
    levelProgressBarType: ConsumablesLevelProgressBarType,
    broadcastId: String?, @ConsumablesScreenSource screenSource: String
) : PurchasableMenuViewModel<ConsumablesProduct>(economyManager, economy, configRepository, snsFeatures) {
    val productClickedSubject: b_2<ConsumablesProduct> =
        CollectionCapacity.createSubject("create<ConsumablesProduct>()")

    val activeBoostsSubject: b_2<ActiveBoostsSkus> =
        CollectionCapacity.createSubject("create<ActiveBoostsSkus>()")

    /**
     * Shared by the catalog, level-progress, live-tab and tab-name streams below.
     */
    val consumablesConfig: Observable<ConsumablesConfig> =
        androidx.activity.result.d_2.b(
            configRepository.consumablesConfig,
            "configRepository.consuma\u2026scribeOn(Schedulers.io())", 1, "replay(bufferSize).refCount()"
        )

    /**
     * The catalog is rebuilt whenever inventory or config emits, once both have emitted at least
     * once. switchMap drops an older catalog load when new inputs arrive. The Result items are
     * shared through replay(1).refCount(), so loading, network-error, catalog-unavailable and menu
     * data all read one load.
     */
    val consumablesCatalogResult: Observable<Result<List<ConsumablesProduct>>> =
        Observable.combineLatest(
            androidx.activity.result.d_2.b(
                inventoryRepository.refreshInventory(),
                "inventoryRepository.user\u2026scribeOn(Schedulers.io())", 1, "replay(bufferSize).refCount()"
            ),
            consumablesConfig,
            androidx.room.f_2(2)
        )
            .filter(
                ItemsAvailableFilter(5)
            )
            .subscribeOn(zt.a_2.b())
            .switchMap(ProductCatalogFunction(giftsRepository, 6))
            .toResults().replay(1)
            .refCount()

    /**
     * Starts with true so loading shows before the first catalog result. Each later result sets
     * the value.
     */
    val onLoading: Observable<Boolean> =
        Observable.just(true).mergeWith(consumablesCatalogResult.map(LoadingMapper(6)))

    /**
     * Rebuilt when balances or catalog data change. Results that fail NonEmptyFilter never reach
     * the menu, so the menu keeps its last data.
     */
    val productsMenuData: Observable<List<PurchasableMenuData<ConsumablesProduct>>> =
        Observable.combineLatest(
            economyBalances,
            consumablesCatalogResult
                .filter(NonEmptyFilter(3)).map(ResultDataMapper(8)),
            ProductsCombiner(this, 0)
        )

    /**
     * Replayed so showLevelProgressForViewer and other subscribers share one mapping and late
     * subscribers get the last value.
     */
    val showLevelProgress: Observable<LevelsGiftsViewModel.LevelProgressType> =
        consumablesConfig.map(LevelProgressMapper(levelProgressBarType, 8)).replay(1).refCount()

    val showLevelProgressForViewer: Observable<Boolean> = showLevelProgress.map(ServiceStartAction(15))

    /**
     * Each click is paired with the latest active boosts. A click before activeBoostsSubject has
     * emitted produces nothing.
     */
    val useBoostData: Observable<Pair<UseBoostData, UseBoostData>> = productClickedSubject
        .withLatestFrom(activeBoostsSubject.hide(), ProductClickCombiner(screenSource, broadcastId, giftsRepository))

    override fun getLoading(): Observable<Boolean> = onLoading

    override fun getNetworkError(): Observable<Boolean> =
        consumablesCatalogResult.map(NetworkErrorMapper(2))

    override fun getLiveTabs(): Observable<List<String>> =
        consumablesConfig.map(LiveTabsMapper(6))

    override fun getTabsAdapterCreated(): Observable<Boolean> =
        tabsAdapterCreated.map(TabsAdapterFalseMapper(11))

    override fun getCatalogUnavailable(): Observable<Boolean> =
        consumablesCatalogResult.map(CatalogUnavailableMapper(8))

    override fun getTabNamesFor(menuTab: PurchasableMenuTab): Observable<List<String>> =
        consumablesConfig.map(TabNamesMapper(menuTab, 0))

    override fun getMenuData(): Observable<List<PurchasableMenuData<ConsumablesProduct>>> = productsMenuData
}
