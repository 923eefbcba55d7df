package io.wondrous.sns.payments.nativeimpl

import a2.i_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.payments.prefs.LastSelectedProductIdPreference
import paging.ErrorHandlingDataSource

/**
 * Holds the paged product list for one payment screen and the product selected from it.
 */
internal class PaymentsViewModel(
        private val lastSelectedProductIdPreference: LastSelectedProductIdPreference
) : ViewModel() {

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    internal lateinit var selectedProductId: String

    // page size, prefetch distance and initial load size hint are all 20, placeholders enabled
    private val pagedListConfig: i_2.f_2 = i_2.f_2(20, 20, 20, true)

    private val loading = MutableLiveData<Boolean>()
    val loadingView: LiveData<Boolean> = loading

    private val dataSourceFactory = MutableLiveData<ErrorHandlingDataSource.Factory<String, PaymentProduct>>()
    /**
     * Each new factory replaces the list source, and the list built from the previous factory
     * stops being observed.
     */
    val productList = Transformations.switchMap(dataSourceFactory) {
        it.toLiveData(pagedListConfig)
    }
    val isEmpty = Transformations.map(productList) { it.isEmpty() }

    private val selectedProduct = MediatorLiveData<PaymentProduct>()
    val selectedProductView = selectedProduct

    init {
        // The selected product is re-evaluated every time a new product list is emitted.
        selectedProduct.addSource(productList) { list ->
            updateSelectedProduct(list)
        }
    }

    /**
     * Loading is flagged before the factory changes, so it comes ahead of the list built from that
     * factory.
     */
    internal fun setDataSourceFactory(factory: ErrorHandlingDataSource.Factory<String, PaymentProduct>) {
        loading.k(true)
        dataSourceFactory.k(factory)
    }
}
