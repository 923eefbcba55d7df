package io.wondrous.sns.economy

import androidx.lifecycle.MutableLiveData
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.model.Product
import io.wondrous.sns.economy.data.PurchasableMenuData

/**
 * A menu of products to buy or send, in tabs: the tabs the config names for the menu
 * ([menuCategory]), the products of each tab ([products]), the one selected, and the balance the
 * viewer pays with.
 */
abstract class AbstractPurchasableMenuViewModel<T : Product>(
    protected val economyManager: EconomyManager,
    economy: SnsHostEconomy,
    configRepository: ConfigRepository,
    protected val snsFeatures: SnsFeatures,
) : AbsPurchasableMenuViewModelKt(configRepository) {

    protected val disposables = CompositeDisposable()

    /** The tab ids of the menu, in order. */
    abstract val menuCategory: Observable<List<String>>

    /** The product categories that one tab shows. */
    abstract fun getMenuTabs(menuTab: PurchasableMenuTab): Observable<List<String>>

    abstract val products: Observable<List<PurchasableMenuData<T>>>

    abstract val isLoading: Observable<Boolean>

    abstract val isTemporarilyUnavailable: Observable<Boolean>

    abstract val isNetworkError: Observable<Boolean>

    abstract val isEmpty: Observable<Boolean>

    /** Deferred: [menuCategory] reads the subclass's fields, which are set after this one. */
    val tabs: Observable<List<PurchasableMenuTab>> = Observable.defer { menuCategory }
        .map { ids -> ids.map { PurchasableMenuTab.fromId(it) }.filter { it != PurchasableMenuTab.UNKNOWN } }

    /** Told each time the screen has built its tabs. */
    val mTabsAdapterCreated: PublishSubject<Unit> = PublishSubject.create()

    val selectedTab = MutableLiveData<PurchasableMenuTab>()

    val selectedProduct = MutableLiveData<T?>()

    val balance: Observable<Long> = economy.observeBalance()

    open fun updateSelectProduct(product: T?) {
        selectedProduct.value = product
    }

    fun onTabSelected(tab: PurchasableMenuTab) {
        selectedTab.value = tab
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
