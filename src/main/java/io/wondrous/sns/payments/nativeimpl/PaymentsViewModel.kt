package io.wondrous.sns.payments.nativeimpl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.paging.PagedList
import androidx.paging.toLiveData
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.payments.prefs.LastSelectedProductIdPreference
import paging.ErrorHandlingDataSource

/**
 * Holds the paged product list for one payment screen and the product selected from it.
 */
internal class PaymentsViewModel(
        internal val lastSelectedProductIdPreference: LastSelectedProductIdPreference
) : ViewModel() {

    /**
     * The product to select once the list is loaded; null selects none.
     */
    internal var selectedProductId: String? = null

    // page size, prefetch distance and initial load size hint are all 20, placeholders enabled
    private val pagedListConfig: PagedList.Config = PagedList.Config.Builder()
        .setPageSize(20)
        .setPrefetchDistance(20)
        .setInitialLoadSizeHint(20)
        .setEnablePlaceholders(true)
        .build()

    private val loading = MutableLiveData<Boolean>()
    val loadingView: LiveData<Boolean> = loading

    private val dataSourceFactory = MutableLiveData<ErrorHandlingDataSource.Factory<String, PaymentProduct>>()
    /**
     * Each new factory replaces the list source, and the list built from the previous factory
     * stops being observed.
     */
    val productList = dataSourceFactory.switchMap {
        it.toLiveData(pagedListConfig)
    }
    val isEmpty = productList.map { it.isEmpty() }

    internal val selectedProduct = MediatorLiveData<PaymentProduct>()
    val selectedProductView = selectedProduct

    init {
        // The selected product is re-evaluated every time a new product list is emitted.
        selectedProduct.addSource(productList) { list ->
            updateSelectedProduct(list)
        }
    }

    /**
     * A loaded list ends the loading; the product with [selectedProductId] in it becomes the
     * selected one.
     */
    private fun updateSelectedProduct(list: List<PaymentProduct>) {
        loading.value = false
        list.firstOrNull { it.id == selectedProductId }?.let { selectedProduct.value = it }
    }

    /**
     * Loading is flagged before the factory changes, so it comes ahead of the list built from that
     * factory.
     */
    internal fun setDataSourceFactory(factory: ErrorHandlingDataSource.Factory<String, PaymentProduct>) {
        loading.value = true
        dataSourceFactory.value = factory
    }
}
