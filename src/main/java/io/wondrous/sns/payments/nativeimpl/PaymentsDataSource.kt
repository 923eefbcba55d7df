/*
 * Loads the payment products of one PaymentType into a paged list as a single page. loadInitial
 * fetches them synchronously from PaymentsRepository, keeps them in a set until invalidation and
 * passes them on with no neighbouring page keys, so the empty loadBefore and loadAfter are never
 * needed. Failures go to the error handler.
 */
package io.wondrous.sns.payments.nativeimpl

import androidx.paging.PageKeyedDataSource
import com.meetme.utils.rxjava.toResults
import io.wondrous.sns.data.PaymentsRepository
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.Product
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.data.rx.Result
import paging.DataSourceCallback
import paging.ErrorHandlingDataSource

class PaymentsDataSource(
    private val paymentsRepository: PaymentsRepository,
    private val paymentType: PaymentType,
    callback: ErrorHandlingDataSource.Callback
) : ErrorHandlingDataSource<String, PaymentProduct>(callback) {

    /**
     * Products from the last successful initial load; cleared when the data source is invalidated.
     */
    private val loadedProducts = HashSet<Product>()

    override fun onInvalidated() {
        super.onInvalidated()
        loadedProducts.clear()
    }

    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, PaymentProduct>
    ) {
    }

    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, PaymentProduct>
    ) {
    }

    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<String>,
        callback: PageKeyedDataSource.LoadInitialCallback<String, PaymentProduct>
    ) {
        // blockingFirst waits on the calling thread for the repository's first emission, already
        // wrapped as a Result.
        val result = paymentsRepository.getPaymentProducts(paymentType).toResults().blockingFirst()
        if (result is Result.Success) {
            loadedProducts += result.value
            // Null previous and next keys mark this page as both the first and the last.
            callback.onResult(result.value, null, null)
        } else {
            // The callback is not called on failure, and the !! throws if a non-success result has
            // no error.
            errorHandler.onError(result.error!!)
        }
    }

    /**
     * Each create call returns a new data source with its own empty set; the three factories
     * differ only in the PaymentType they bind.
     */
    class IapFactory(private val paymentsRepository: PaymentsRepository) : ErrorHandlingDataSource.Factory<String, PaymentProduct>() {
        override fun create(callback: DataSourceCallback) = PaymentsDataSource(paymentsRepository, PaymentType.IAP, callback)
    }

    class PaypalFactory(private val paymentsRepository: PaymentsRepository) : ErrorHandlingDataSource.Factory<String, PaymentProduct>() {
        override fun create(callback: DataSourceCallback) = PaymentsDataSource(paymentsRepository, PaymentType.PAYPAL, callback)
    }

    class CreditCardFactory(private val paymentsRepository: PaymentsRepository) : ErrorHandlingDataSource.Factory<String, PaymentProduct>() {
        override fun create(callback: DataSourceCallback) = PaymentsDataSource(paymentsRepository, PaymentType.CREDIT_CARD, callback)
    }
}
