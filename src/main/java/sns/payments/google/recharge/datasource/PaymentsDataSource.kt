/*
 * Feeds a paging list with currency products fetched in one blocking call, and reports Loading and
 * then a Loaded content state through a listener. Factory builds each new data source around one
 * shared pageSubject, so the screen keeps a single stream of loading states when data sources are
 * recreated.
 */
package sns.payments.google.recharge.datasource

import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import androidx.annotation.StringRes
import com.meetme.utils.rxjava.toResults
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.recharge.model.CurrencyPaymentProduct
import sns.payments.google.recharge.usecase.LoadProductsPageUseCase

/**
 * We load data in one request, so only the initial load is implemented.
 */
class PaymentsDataSource(
    private val currencyNameResource: Int,
    private val loadProductsUseCase: LoadProductsPageUseCase,
    private val loadingStateListener: LoadingStateListener,
) : PageKeyedDataSource<String, CurrencyPaymentProduct>() {

    sealed class LoadingState {
        object Loading : LoadingState()
        data class Loaded(val content: ContentState) : LoadingState()
    }

    sealed class ContentState {
        data class Content(val items: List<PaymentProduct>) : ContentState()
        object Empty : ContentState()
        data class Error(val error: Throwable) : ContentState()
    }

    fun interface LoadingStateListener {
        fun onStateChanged(state: LoadingState)
    }

    /**
     * Blocks the calling thread until loadProducts gives its first result, and toResults turns a
     * load error into a Failure rather than a thrown exception.
     */
    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, CurrencyPaymentProduct>) {
        loadingStateListener.onStateChanged(LoadingState.Loading)

        val result: Result<List<PaymentProduct>> = loadProductsUseCase.loadProducts()
            .toResults()
            .blockingFirst()

        if (result is Result.Success) {
            val products = result.data.map { paymentProduct ->
                CurrencyPaymentProduct(currencyNameResource, paymentProduct)
            }
            // Null previous and next keys mark this as the only page, so the paging library does
            // not ask for more. On failure the callback is never called.
            callback.onResult(products, null, null)
        }

        // After the Failure branch, result.data is read directly. An empty success still calls
        // onResult with no items and reports Empty, while three products report Content with those
        // three.
        val contentState = when {
            result is Result.Failure -> ContentState.Error(result.error)
            result.data.isEmpty() -> ContentState.Empty
            else -> ContentState.Content(result.data)
        }

        loadingStateListener.onStateChanged(LoadingState.Loaded(contentState))
    }

    // All products loaded in one request
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, CurrencyPaymentProduct>) {
    }

    // Not implemented. All products loaded in one request.
    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, CurrencyPaymentProduct>
    ) {
    }


    class Factory(
        @StringRes private val currencyNameResource: Int,
        private val loadProductsUseCase: LoadProductsPageUseCase,
    ) : DataSource.Factory<String, CurrencyPaymentProduct>() {

        /**
         * PublishSubject replays nothing, so a subscriber misses any states emitted before it
         * subscribed.
         */
        val pageSubject: PublishSubject<LoadingState> = PublishSubject.create()

        override fun create(): DataSource<String, CurrencyPaymentProduct> {
            return PaymentsDataSource(
                currencyNameResource,
                loadProductsUseCase,
                LoadingStateListener { pageSubject.onNext(it) }
            )
        }
    }
}
