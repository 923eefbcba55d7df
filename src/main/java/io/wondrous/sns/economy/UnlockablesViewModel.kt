/*
 * Loads unlockable products for the current tab, exposes the menu's loading and error states, and
 * selects products, downloading their asset first when no local copy exists. Each inventory
 * emission or tab pushed into tabSubject refetches that tab's products through repoResult.
 * repoResult is one shared stream, and products, isLoading and the error flags all derive from it.
 * Selection starts in onBackgroundPurchased, which sets pendingProduct. onDownloadComplete then
 * selects the product only if it is still pending and moves its id to the front of the recent
 * list, which onCleared persists.
 */
package io.wondrous.sns.economy

import com.meetme.utils.rxjava.addDisposable
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.comparator.UnlockablesComparator
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.exception.TemporarilyUnavailableException
import io.wondrous.sns.data.model.UnlockableProduct
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.economy.data.ProductCatalogState
import io.wondrous.sns.economy.data.PurchasableMenuData
import io.wondrous.sns.util.extensions.isNetworkError
import io.wondrous.sns.preference.StringListPreference
import io.wondrous.sns.preference.TabPreference
import kotlin.Pair
import kotlin.math.min

class UnlockablesViewModel(
    economyManager: EconomyManager,
    economy: SnsHostEconomy,
    private val giftsRepository: GiftsRepository,
    inventoryRepository: InventoryRepository,
    snsFeatures: SnsFeatures,
    private val configRepo: ConfigRepository,
    private val downloadManager: UnlockablesDownloadManager,
    private val unlockablesComparator: UnlockablesComparator,
    val faseMaskPreference: StringListPreference,
    val backgroundPreference: StringListPreference,
    val latestUsedFacemasksTabPreference: TabPreference,
    val latestUsedBackgroundsTabPreference: TabPreference
) : AbstractPurchasableMenuViewModel<UnlockableProduct>(economyManager, economy, configRepo, snsFeatures) {

    /**
     * Emits (product, true) when a download subscribes and (product, false) when it succeeds or
     * fails, so the view can show progress per product.
     */
    val isDownloadingProductSubject = PublishSubject.create<Pair<UnlockableProduct, Boolean>>()

    val isDownloadingProduct: Observable<Pair<UnlockableProduct, Boolean>> = isDownloadingProductSubject.hide()

    /**
     * The product awaiting selection; a newer request replaces it, so a slower earlier download no
     * longer matches when it finishes.
     */
    var pendingProduct: UnlockableProduct? = null

    var selectedPath: String? = null
    /**
     * Nothing is fetched until a tab is pushed here, since combineLatest waits for every source;
     * the BehaviorSubject hands the last tab to late subscribers.
     */
    val tabSubject = BehaviorSubject.create<String>()
    /**
     * Product ids ordered most recent first.
     */
    var recentProductIds: MutableList<String> = ArrayList()

    /**
     * switchMap drops the fetch for the previous tab when the tab or inventory changes. After an
     * error, onErrorReturn emits one failure and the stream completes.
     */
    private val repoResult: Observable<Result<List<UnlockableProduct>>> = Observable.combineLatest(
        inventoryRepository.userInventory()
            .subscribeOn(Schedulers.io()),
        tabSubject,
        BiFunction { _: Any, tab: String -> tab }
    ).switchMap { tab ->
        giftsRepository.getUnlockables(tab)
            .map { it.sortedWith(unlockablesComparator) }
    }
        .subscribeOn(Schedulers.io())
        .map<Result<List<UnlockableProduct>>> { Result.success(it) }
        .onErrorReturn { Result.failure(it) }
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { result ->
            if (result is Result.Success) {
                // Each successful load reloads the recent ids from the preference, replacing the
                // in-memory list.
                facemaskPreference?.let { preference ->
                    recentProductIds = preference.loadList().toMutableList()
                }
            }
        }
        .replay(1)
        .refCount() // Share result between subscribers

    /**
     * Every tab gets the same sorted list; an empty list marks each tab EMPTY_GENERIC instead of
     * CONTENT.
     */
    override val products: Observable<List<PurchasableMenuData<UnlockableProduct>>> =
        Observable.combineLatest(
            tabs,
            repoResult.filter { it is Result.Success }
                .map { it.data!! },
            BiFunction { tabs: List<PurchasableMenuTab>, unlockables: List<UnlockableProduct> ->
                tabs.map { tab -> PurchasableMenuData(tab, if (unlockables.isEmpty()) ProductCatalogState.EMPTY_GENERIC else ProductCatalogState.CONTENT, unlockables) }
            }
        )

    /**
     * Starts true, then turns false on every result, whether it is a success or a failure.
     */
    override val isLoading: Observable<Boolean> =
        Observable.just(true).mergeWith(
            repoResult.map { false }
        )

    override val isTemporarilyUnavailable: Observable<Boolean>
        get() = repoResult.map { it.error is TemporarilyUnavailableException }

    /**
     * True only when there is an error and it is a network error; a success maps to false.
     */
    override val isNetworkError: Observable<Boolean>
        get() = repoResult.map { it.error?.isNetworkError() == true }

    /**
     * Each time the tabs adapter is created, the menu is reported as not empty.
     */
    override val isEmpty: Observable<Boolean>
        get() = mTabsAdapterCreated.map { false }

    override val menuCategory: Observable<List<String>>
        get() = configRepo.unlockablesConfig.map {
            it.getPreviewUnlockables()
        }

    override fun getMenuTabs(menuTab: PurchasableMenuTab): Observable<List<String>> {
        return configRepo.unlockablesConfig
            .map { it.getUnlockables(menuTab.tabId) }
    }

    /**
     * Example: with recent ids [a, b, c], completing b gives [b, a, c]; a product that is not
     * pending leaves both the selection and the list unchanged.
     */
    fun onDownloadComplete(product: UnlockableProduct) {
        if (product == pendingProduct) {
            updateSelectProduct(product)
            pendingProduct = null
            recentProductIds.remove(product.id) // so no duplicates
            recentProductIds.add(0, product.id) // adds to the head of the list
        }
    }

    override fun onCleared() {
        // The selected tab id and up to the first 7 recent ids are written before the parent
        // clears; with 10 ids only 7 are saved, with 3 all are saved.
        latestTabPreference?.let { tabPreference ->
            tabPreference.set(selectedTab.value?.tabId)
        }
        facemaskPreference?.let { stringListPreference ->
            stringListPreference.saveList(recentProductIds.subList(0, min(recentProductIds.size, 7)))
        }
        super.onCleared()
    }

    fun onBackgroundPurchased(product: UnlockableProduct?) {
        // A null product clears the selection
        if (product == null) {
            updateSelectProduct(null)
            return
        }

        // In case of toggling
        if (product.id == selectedProduct.value?.id) {
            updateSelectProduct(null)
            return
        }

        pendingProduct = product

        // If the asset has not been downloaded yet, download it before selecting
        if (downloadManager.localFile(product.productUrl) == null) {
            // retry(2) resubscribes at most twice, so the download is attempted up to three times
            // before the error handler runs.
            val subscription = downloadManager.downloadFile(product.productUrl)
                .retry(2L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { isDownloadingProductSubject.onNext(Pair(product, true)) }
                .doOnEvent { _, _ -> isDownloadingProductSubject.onNext(Pair(product, false)) }
                .subscribe({
                    onDownloadComplete(product)
                }, {
                    // The downloading flag is already cleared by doOnEvent; nothing is selected.
                })
            // Kept in disposables so the download is tied to this view model's disposables.
            disposables.addDisposable(subscription)
        } else {
            onDownloadComplete(product)
        }
    }

    var facemaskPreference: StringListPreference? = null
    var latestTabPreference: TabPreference? = null

    companion object
}
